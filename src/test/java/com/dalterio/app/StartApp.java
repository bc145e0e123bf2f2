package com.dalterio.app;

import static com.dalterio.app.TestSupport.waitFor;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.view.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = activity.findViewById(R.id.recyclerView_explore);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        File png = new File("target/home.png");
        TestSupport.screenshot(activity, png);
        System.out.println("=== home screen ===");
        for (String text : TestSupport.texts(activity.getWindow().getDecorView())) System.out.println(text);
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }
}
