package com.dalterio.app;

import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.view.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The launcher activity starts and shows the home feed from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherShowsHomeFeed() {
        TestSupport.server();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = activity.findViewById(R.id.recyclerView_explore);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        List<String> texts = TestSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Home", "Cart", "Chat Now", "More", "Buy Smart Watch", "Explore campaigns")));
    }
}
