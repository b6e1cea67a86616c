/*
 * Converts dp and sp values to pixels using the display metrics.
 */
package id.co.sollaro.salmon.lib;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The 0.5 lets a later int cast round: 10 dp at density 1.25 gives 13.0, which casts to 13
        // instead of 12.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
