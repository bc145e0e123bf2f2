// Stand-in for Firebase Dynamic Links (service shut down): the builder that takes a long link <prefix>/?link=… and makes and keeps its short form locally.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class DynamicLink {

    public static final class Builder {

        private Uri longLink;

        Builder() {
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * Shortens the long link to <prefix>/<code>, the code derived from the long link, and
         * remembers the deep link behind it. Fails when the long link has no "link" parameter.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String deepLink = longLink.isHierarchical() ? longLink.getQueryParameter("link") : null;
            if (deepLink == null) {
                return Tasks.forException(new IllegalArgumentException("not a dynamic link: " + longLink));
            }
            String prefix = longLink.buildUpon().clearQuery().fragment(null).build().toString().replaceAll("/+$", "");
            Uri shortLink = Uri.parse(prefix + "/" + code(longLink.toString()));
            FirebaseDynamicLinks.shortLinks().edit().putString(shortLink.toString(), deepLink).apply();
            return Tasks.forResult(new ShortDynamicLink(shortLink,
                    shortLink.buildUpon().appendQueryParameter("d", "1").build()));
        }

        private static String code(String longLink) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(longLink.getBytes(StandardCharsets.UTF_8));
                return new BigInteger(1, Arrays.copyOf(hash, 6)).toString(36);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
