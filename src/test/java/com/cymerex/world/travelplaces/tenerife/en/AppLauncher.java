/*
 * Runs the app once under Robolectric and shows its first screen. It waits for the places list to
 * fill, then runs the main looper for one more second so image loads can arrive. It prints every
 * visible non-empty text and saves a PNG of the window. It uses GuideTestSupport only through
 * static imports, so its @Before and @After do not run here.
 */
package com.cymerex.world.travelplaces.tenerife.en;

import static com.cymerex.world.travelplaces.tenerife.en.GuideTestSupport.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric against the guide-service stand-in, prints the texts on the
 * screen and writes a picture of it to target/screen.png. Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // Called directly because, as this class does not extend GuideTestSupport, its @Before
        // does not run.
        startGuideService();
        Activity activity = launch();
        waitFor(() -> !titles(placesList(activity)).isEmpty());
        long imagesLoaded = System.currentTimeMillis() + 1000;
        // A fixed second of looper time rather than a check on the images; loads slower than this
        // show as blank.
        waitFor(() -> System.currentTimeMillis() > imagesLoaded);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ", titled \"" + activity.getTitle() + "\":");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap)); // the first drawing starts the images' fade-in
        // One second is longer than the 200 ms fade, so the second drawing shows the images fully
        // faded in.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", "screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // Hidden or empty text views are skipped; any other non-group view prints nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
