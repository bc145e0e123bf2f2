// Stand-in for Firebase Dynamic Links (service shut down): a long link <prefix>/?link=…&apn=…&st=…&sd=…&si=… and its builder, whose short form is made and kept locally.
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

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {

        private String domainUriPrefix;
        private Uri link;
        private Uri longLink;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialMetaTagParameters;

        Builder() {
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            this.socialMetaTagParameters = socialMetaTagParameters;
            return this;
        }

        /** The long link; needs the domain prefix and the deep link. */
        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null || link == null) {
                throw new IllegalStateException("domain URI prefix and link are required");
            }
            Uri.Builder b = Uri.parse(domainUriPrefix.replaceAll("/+$", "") + "/").buildUpon()
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                b.appendQueryParameter("apn", androidParameters.packageName);
            }
            if (socialMetaTagParameters != null) {
                append(b, "st", socialMetaTagParameters.title);
                append(b, "sd", socialMetaTagParameters.description);
                append(b, "si", socialMetaTagParameters.imageUrl == null ? null : socialMetaTagParameters.imageUrl.toString());
            }
            return new DynamicLink(b.build());
        }

        private static void append(Uri.Builder b, String name, String value) {
            if (value != null) {
                b.appendQueryParameter(name, value);
            }
        }

        /**
         * Shortens the long link (set, or built from the parameters) to <prefix>/<code>, the code
         * derived from the long link, and remembers the deep link behind it. Fails when the long
         * link has no "link" parameter.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri longUri = longLink != null ? longLink : buildDynamicLink().getUri();
            String deepLink = longUri.isHierarchical() ? longUri.getQueryParameter("link") : null;
            if (deepLink == null) {
                return Tasks.forException(new IllegalArgumentException("not a dynamic link: " + longUri));
            }
            String prefix = longUri.buildUpon().clearQuery().fragment(null).build().toString().replaceAll("/+$", "");
            Uri shortLink = Uri.parse(prefix + "/" + code(longUri.toString()));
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

    public static final class AndroidParameters {

        private final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {

            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class SocialMetaTagParameters {

        private final String title;
        private final String description;
        private final Uri imageUrl;

        private SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {

            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
