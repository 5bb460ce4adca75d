/*
 * Shows a local HTML game from the app's assets in a WebView with JavaScript turned on.
 * GameWebViewClient keeps the links the page follows inside the same WebView. The back key walks
 * back through that page history and closes the activity only when there is nothing left to go
 * back to, while onClick closes it straight away.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.base.BaseActivity;

public class GameActivity extends BaseActivity implements View.OnClickListener {

    public WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_view);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new GameWebViewClient());
        webView.loadUrl("file:///android_asset/ShengJinMao/index.html");
    }

    public class GameWebViewClient extends WebViewClient {

        /**
         * Loads the requested URL in the same view and returns true, so the navigation is handled
         * by this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
       finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches, so the activity closes only after the WebView
        // history is used up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        // Keys other than back are reported as not handled, and super.onKeyDown is not consulted.
        return false;
    }
}
