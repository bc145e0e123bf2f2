package com.dalterio.app;



import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): launches the launcher activity in Robolectric against the stand-in
 * server, waits for the home feed, prints the screen's texts and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + TestSupport.server());
        System.out.println("POS variant: " + Utilities.IsPOS);
        HomeActivity activity = TestSupport.home();
        File png = new File("target/home.png");
        TestSupport.screenshot(activity, png);
        System.out.println("=== home screen ===");
        for (String text : TestSupport.texts(activity)) System.out.println(text);
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }
}
