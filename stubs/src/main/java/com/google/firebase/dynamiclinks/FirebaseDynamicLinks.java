// Stand-in for Firebase Dynamic Links (service shut down): "shortens" long links to <prefix>/<code> kept in SharedPreferences, and reads the link the app was opened with.
package com.google.firebase.dynamiclinks;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * The deep link of the intent's data: its "link" parameter for a long link, or what a short
     * link made here stands for (query ignored, so a preview link resolves too). Null data when the
     * intent carries no such link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        String link = null;
        if (data != null && data.isHierarchical()) {
            link = data.getQueryParameter("link");
            if (link == null) {
                link = shortLinks().getString(data.buildUpon().clearQuery().build().toString(), null);
            }
        }
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }

    /** Short link -> deep link, in the app's own preferences (no context is handed in, as with Firebase). */
    static SharedPreferences shortLinks() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("dynamic_links", Application.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
