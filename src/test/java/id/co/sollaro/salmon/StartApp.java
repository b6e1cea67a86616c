/*
 * Starts the app as a launcher would. It checks that the Application is Launcher, resolves the
 * launch intent through the package manager and builds that activity. It then walks the decor view
 * to print the texts that are visible, and draws the view into a PNG under target. printTexts only
 * recurses over the views below the root it is given.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start, as a phone does it: the Application named in the manifest first,
 * then the launcher activity; prints the texts of the first screen and writes its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void startsOnTheLauncherActivity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Launcher.class, app.getClass());

        // A package with no launcher activity gives a null intent here, which the next assertion
        // turns into a failure.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // asSubclass throws ClassCastException when the launch component is not an Activity, so
        // the test fails before building it.
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        System.out.println("First screen: " + first.getSimpleName());
        printTexts(root);

        // The bitmap takes the size of the laid-out decor view; the NATIVE graphics mode lets draw
        // put real pixels into it, and createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here also skips the children of a hidden group, because the recursion below is
        // never reached.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint in brackets; with no hint the concatenation
            // yields "[null]", which the next line leaves unprinted.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.equals("[null]")) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
