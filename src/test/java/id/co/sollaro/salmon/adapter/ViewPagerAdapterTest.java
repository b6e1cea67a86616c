/*
 * Checks that ViewPagerAdapter, built with a fragment manager, the activity and "spv", creates its
 * target fragment's view once the pager is attached and the main looper runs.
 */
package id.co.sollaro.salmon.adapter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.co.sollaro.salmon.Login;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    @Test
    public void pagerShowsTheTargetPage() {
        AppCompatActivity activity = Robolectric.buildActivity(Login.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Without an id, the fragment manager has no container id to add the pager's page
        // fragments to.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity.getSupportFragmentManager(), activity, "spv");
        pager.setAdapter(adapter);
        // Runs the pending fragment transactions, which is when the target fragment gets its view.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(adapter.mtarget.getView());
    }
}
