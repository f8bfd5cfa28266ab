/*
 * Starts the app: gives XiaoMiSdk this activity, builds a JavaScript-enabled WebView that exposes
 * a JSBridge to the page, and loads the bundled index.html.
 */
package com.talvania.mengyao;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.talvania.mengyao.sdk.XiaoMiSdk;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XiaoMiSdk.activity = this;
        XiaoMiSdk.initSdk();
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSBridge(), "JSBridge");
        // Stored before the page loads, so BackLoginResult and BackPayResult can reach the page.
        JSBridge.webView = webView;
        setContentView(webView);
        webView.loadUrl("file:///android_asset/index.html");
    }
}
