/*
 * Checks that once the main looper has run its pending tasks, the application, a Launcher, holds a
 * non-null m_service.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherBindsSalmonService() {
        // The service binding arrives through posted callbacks, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        Launcher launcher = (Launcher) RuntimeEnvironment.getApplication();
        assertNotNull(launcher.m_service);
    }
}
