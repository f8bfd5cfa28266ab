package com.talvania.mengyao;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talvania.mengyao.sdk.XiaoMiSdk;

import org.json.JSONObject;

/** What the game's page calls as window.JSBridge, and the page functions that answer it. */
public class JSBridge {
    static public WebView webView;

    // The page calls from a background thread; these toast, so they run on the UI thread.
    @JavascriptInterface
    public void login() {
        XiaoMiSdk.activity.runOnUiThread(XiaoMiSdk::loginVivoAccount);
    }

    @JavascriptInterface
    public void logout() {
        XiaoMiSdk.activity.runOnUiThread(XiaoMiSdk::logout);
    }

    @JavascriptInterface
    public void pay(final String bundle) {
        XiaoMiSdk.activity.runOnUiThread(() -> XiaoMiSdk.payUIThread(bundle));
    }

    @JavascriptInterface
    public void reportOrderComplete(String orderID) {
        XiaoMiSdk.reportOrderComplete(orderID);
    }

    @JavascriptInterface
    public String languageCode() {
        return XiaoMiSdk.languageCode();
    }

    @JavascriptInterface
    public String GetChannel() {
        return XiaoMiSdk.GetChannel();
    }

    @JavascriptInterface
    public int GetChannelId() {
        return XiaoMiSdk.GetChannelId();
    }

    public static void BackLoginResult(JSONObject root) {
        webView.evaluateJavascript("BackLoginResult(" + root + ")", null);
    }

    public static void BackPayResult(int code) {
        webView.evaluateJavascript("BackPayResult(" + code + ")", null);
    }
}
