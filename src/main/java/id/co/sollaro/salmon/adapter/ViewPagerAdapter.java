/*
 * Serves a one-page pager whose only page is the mTarget fragment made in the constructor.
 */
package id.co.sollaro.salmon.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import id.co.sollaro.salmon.dashboard.mTarget;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public mTarget mtarget;
    Context context;
    String LEVEL;

    public ViewPagerAdapter(FragmentManager fm, Context context, String LEVEL) {
        super(fm);
        this.context = context;
        this.LEVEL = LEVEL;
        // The same fragment instance is created once here and returned for position 0 every time.
        mtarget = new mTarget();
    }

    public int getCount() {
        return 1;
    }

    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return mtarget;
            default:
                // Any position other than 0 gets null.
                return null;
        }
    }
}
