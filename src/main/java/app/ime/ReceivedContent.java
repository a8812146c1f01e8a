/*
 * Carries received content to and from the platform's ContentInfo: of copies a ContentInfo's four
 * values into a ReceivedContent and toContentInfo builds one back, both only on API 31+. A Builder
 * collects the link URI and extras before build, through the platform builder or through
 * DefaultBuilder.
 */
package app.ime;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Content handed to a view's receive-content path: the clip, where it came from (source), an
 * optional link URI and extras. (androidx.core 1.0.1 has no ContentInfoCompat.)
 */
public final class ReceivedContent {
    public final ClipData clip;
    public final int source;
    public final Uri linkUri;
    public final Bundle extras;

    /**
     * Package-private, as is of, so code outside app.ime gets instances only through a Builder.
     */
    ReceivedContent(ClipData clip, int source, Uri linkUri, Bundle extras) {
        this.clip = clip;
        this.source = source;
        this.linkUri = linkUri;
        this.extras = extras;
    }

    // API 31+
    static ReceivedContent of(ContentInfo info) {
        return new ReceivedContent(info.getClip(), info.getSource(), info.getLinkUri(), info.getExtras());
    }

    // API 31+
    public ContentInfo toContentInfo() {
        // linkUri and extras may be null here; the platform builder accepts null for both.
        return new ContentInfo.Builder(clip, source).setLinkUri(linkUri).setExtras(extras).build();
    }

    public interface Builder {
        void setLinkUri(Uri linkUri);

        void setExtras(Bundle extras);

        ReceivedContent build();
    }

    /**
     * Builds through the platform's ContentInfo.Builder, which checks the source value (API 31+).
     */
    public static final class Api31Builder implements Builder {
        private final ContentInfo.Builder builder;

        public Api31Builder(ClipData clip, int source) {
            builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }

        @Override
        public void setExtras(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public ReceivedContent build() {
            // Goes through a platform ContentInfo and back, so the result holds the values the
            // builder was given.
            return of(builder.build());
        }
    }

    /**
     * Stores the values without checking them, so an unknown source is kept as given; it calls no
     * API 31 classes.
     */
    public static final class DefaultBuilder implements Builder {
        private final ClipData clip;
        private final int source;
        private Uri linkUri;
        private Bundle extras;

        public DefaultBuilder(ClipData clip, int source) {
            this.clip = clip;
            this.source = source;
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            this.linkUri = linkUri;
        }

        @Override
        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        @Override
        public ReceivedContent build() {
            return new ReceivedContent(clip, source, linkUri, extras);
        }
    }
}
