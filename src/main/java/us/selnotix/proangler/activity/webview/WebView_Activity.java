/*
 * Loads the address once in onCreate. The WebView is kept in a field so that back presses can walk
 * its history.
 */
package us.selnotix.proangler.activity.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.selnotix.proangler.R;

/**
 * Shows the page named by the "url" extra. Links open inside this screen; back goes to the
 * previous page first, then closes the screen.
 */
public class WebView_Activity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.a_webview_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes clicked links load inside this WebView instead of being
        // handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes at once, skipping the page history that the back key walks.
     */
    public void startClose(View view) {
        finish();
    }
}
