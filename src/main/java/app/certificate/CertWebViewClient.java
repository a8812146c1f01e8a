package app.certificate;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps page loads inside the payment WebView and reports the start and end of each load to the
 * screen's PageListener.
 */
public class CertWebViewClient extends WebViewClient {
    public final PageListener listener;

    public CertWebViewClient(Context context, PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onFinished();
    }

    public interface PageListener {
        void onStarted();

        void onFinished();
    }
}
