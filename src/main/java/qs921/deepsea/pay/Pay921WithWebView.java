package qs921.deepsea.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import qs921.deepsea.util.GameConfig;

/**
 * The server's pay page. Reaching the server's return address for a paid order ends it with
 * result 1; closing it ends it with result 2 (the codes SDKEntry.handleResult reads).
 */
public class Pay921WithWebView extends Activity {
    /**
     * Joined straight onto GameConfig.baseUrl, so baseUrl must end where this path can follow.
     */
    static final String PAID_PATH = "pay/return";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Any address starting with this prefix counts as paid, whatever follows it.
                if (url.startsWith(GameConfig.baseUrl + PAID_PATH)) {
                    setResult(1);
                    finish();
                }
            }
        });
        setContentView(webView);
        // "url" is the extra put into the bundle by PayRequester.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Closing always reports 2.
        setResult(2);
        finish();
    }
}
