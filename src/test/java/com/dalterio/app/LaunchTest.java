/*
 * Starts the home screen through TestSupport.home and checks that the tab labels and the feed
 * texts it loaded are among the texts shown, printing every shown text if any is missing.
 */
package com.dalterio.app;

import static org.junit.Assert.assertTrue;

import com.dalterio.app.view.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The launcher activity starts and shows the home feed from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void settle() {
        TestSupport.afterTest();
    }

    @Test
    public void launcherShowsHomeFeed() {
        HomeActivity activity = TestSupport.home();
        List<String> texts = TestSupport.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(List.of("Home", "Cart", "Chat Now", "More", "Buy Smart Watch", "Explore campaigns")));
    }
}
