/*
 * WebViewClient that keeps every followed link inside the same WebView and, after each page
 * finishes loading, passes the page title to the activity.
 */
package app.pelreto;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.faceunity.arvideo.ui.activity.WebViewActivity;

public final class TitleWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The title is passed on as returned, even if the page sets none.
        String title = view.getTitle();
        this.activity.updateTitle(title, false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true makes the WebView handle the navigation itself
        // instead of the default handling.
        view.loadUrl(url);
        return true;
    }

    public TitleWebViewClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }
}
