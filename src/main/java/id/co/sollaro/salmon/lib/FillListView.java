/*
 * A ListView that measures itself to the full height of all its rows instead of the height its
 * parent offers.
 */
package id.co.sollaro.salmon.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FillListView extends ListView {

   public FillListView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public FillListView(Context context) {
      super(context);
   }

   public FillListView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   // Measures with the largest height so every item is laid out
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // MeasureSpec keeps the mode in the top two bits, so the largest size it can carry is
      // Integer.MAX_VALUE shifted right by two.
      int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, expandSpec);
   }
}
