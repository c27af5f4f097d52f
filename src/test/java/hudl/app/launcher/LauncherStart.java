/*
 * Renders the launcher once as it appears after a start. The helper waits for the panels, settle
 * finishes the animations and image loads, and then the decor view is drawn into an ARGB bitmap
 * and written as a PNG under target. NATIVE graphics mode is what lets drawing and compressing
 * produce real pixels.
 */
package hudl.app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start: Robolectric creates the application and MainActivity, the loopers
 * run until the panels show, and the window is saved as a PNG. Run by the README's start command;
 * not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Launch.start().get();
        Launch.settle();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/launcher-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The PNG format is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher started; screenshot: " + file);
    }
}
