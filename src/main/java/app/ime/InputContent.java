/*
 * Wraps the platform InputContentInfo in two layers: InputContent holds an Info, and each Info
 * getter forwards straight to the platform object it holds.
 */
package app.ime;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Content committed by an input method, read through impl.
 */
public final class InputContent {
    public final Info impl;

    public InputContent(Info impl) {
        this.impl = impl;
    }

    /**
     * The platform InputContentInfo (API 25+) behind an InputContent.
     */
    public static final class Info {
        public final InputContentInfo info;

        public Info(InputContentInfo info) {
            this.info = info;
        }

        public Uri getContentUri() {
            return info.getContentUri();
        }

        public ClipDescription getDescription() {
            return info.getDescription();
        }

        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        /**
         * Returns the platform object itself, typed as Object.
         */
        public Object getInputContentInfo() {
            return info;
        }

        /**
         * Asks the platform for temporary read access to the content URI, which the receiver needs
         * before it opens that URI.
         */
        public void requestPermission() {
            info.requestPermission();
        }
    }
}
