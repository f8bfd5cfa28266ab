/*
 * Drives MainActivity under Robolectric by calling the registered JSBridge the way the page would.
 * Each test then checks what was sent back to the page through evaluateJavascript, which toasts
 * appeared, and what MiCommplatform logged under its tag. MiCommplatform posts its login and pay
 * answers to the main looper, so tests call idle() to deliver them. The answering helper swaps in
 * an instance that answers at once with a chosen code. start() resets XiaoMiSdk's account fields
 * and login flag, and MiCommplatform's instance, before each test.
 */
package com.talvania.mengyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvania.mengyao.sdk.XiaoMiSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A full pay bundle. One test renames area to zone and expects the SDK never to see that call.
     */
    private static final String BUNDLE = "{extInfo:'order-7',shopPrice:650,productName:p,productDesc:d,roleLevel:1,"
            + "roleId:2,roleName:n,area:a}";
    private MainActivity activity;
    private JSBridge page;

    @Before
    public void start() throws Exception {
        // Statics outlive a single test, so each test starts signed out, with no login pending and
        // a fresh MiCommplatform.
        XiaoMiSdk.mUid = "";
        XiaoMiSdk.mUserName = "";
        XiaoMiSdk.token = "";
        setStatic(XiaoMiSdk.class, "islogining", false);
        setStatic(MiCommplatform.class, "instance", new MiCommplatform());
        activity = Robolectric.setupActivity(MainActivity.class);
        // The very bridge object the activity registered, so calls here match what the page would
        // make.
        page = (JSBridge) shadowOf(JSBridge.webView).getJavascriptInterface("JSBridge");
    }

    @Test
    public void startShowsPageWithBridge() {
        assertSame(activity, XiaoMiSdk.activity);
        assertEquals("file:///android_asset/index.html", shadowOf(JSBridge.webView).getLastLoadedUrl());
        assertEquals("xiaomi", page.GetChannel());
        assertEquals(3, page.GetChannelId());
        assertEquals(Locale.getDefault().toString(), page.languageCode());
        assertEquals("Mengyao", activity.getString(activity.getApplicationInfo().labelRes));
    }

    @Test
    public void loginAnswersOnceThenFromCache() throws Exception {
        // The first login's answer is only posted to the main looper. The second login therefore
        // arrives while the first is pending and is expected to get ret 1 at once.
        page.login();
        page.login();
        JSONObject repeat = pageResult("BackLoginResult");
        assertEquals(1, repeat.getInt("ret"));
        assertEquals("repeat logging!", repeat.getString("content"));

        // Running the posted answer delivers ret 0, with the uid that MiCommplatform logged.
        idle();
        JSONObject login = pageResult("BackLoginResult");
        assertEquals(0, login.getInt("ret"));
        assertEquals("miLogin uid=" + login.getString("uid"), sdkLog(0));

        // Blanking the last evaluated script ensures the next check sees a fresh answer rather
        // than the earlier one.
        JSBridge.webView.evaluateJavascript("", null);
        page.login();
        assertEquals(login.toString(), pageResult("BackLoginResult").toString());
        // There is still one MiCommplatform log, so the third login was answered from the stored
        // account without signing in again.
        assertEquals(1, ShadowLog.getLogsForTag("MiCommplatform").size());
    }

    @Test
    public void loginCancelOnlyToasts() throws Exception {
        // Code -12 arrives synchronously; the test expects only a toast and no script sent to the
        // page.
        setStatic(MiCommplatform.class, "instance", answering(-12));
        page.login();
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(JSBridge.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void payNeedsLoginAndWholeBundleThenAnswersUnpaid() {
        page.pay(BUNDLE);
        assertEquals("支付失败，请先登录", ShadowToast.getTextOfLatestToast());
        page.login();
        idle();
        // With area renamed, the pay is expected to stop before reaching the SDK, leaving only the
        // login's log.
        page.pay(BUNDLE.replace("area", "zone"));
        assertEquals(1, ShadowLog.getLogsForTag("MiCommplatform").size());

        page.pay(BUNDLE);
        idle();
        // MiCommplatform answers every pay with -18003, which the page is expected to receive as
        // 1.
        assertEquals("BackPayResult(1)", shadowOf(JSBridge.webView).getLastEvaluatedJavascript());
        // shopPrice 650 is expected to arrive as amount 6, with the whole bundle string passed on
        // as cpUserInfo.
        assertEquals("miUniPay cpOrderId=order-7 amount=6 cpUserInfo=" + BUNDLE, sdkLog(1));
    }

    @Test
    public void paySuccessReachesPage() throws Exception {
        page.login();
        idle();
        // Swapped in after login, so only the pay answers synchronously with 0 and no idle() is
        // needed.
        setStatic(MiCommplatform.class, "instance", answering(0));
        page.pay(BUNDLE);
        assertEquals("BackPayResult(0)", shadowOf(JSBridge.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void reportOrderReachesSdkAsDelivered() {
        page.reportOrderComplete("order-7");
        assertEquals("miReportOrder cpOrderId=order-7 delivery=true errMsg=发货成功", sdkLog(0));
    }

    /**
     * Unlike MiCommplatform, which posts its answers, this answers inside the call with the given
     * code and a null account.
     */
    private static MiCommplatform answering(final int code) {
        return new MiCommplatform() {
            @Override
            public void miLogin(Activity activity, OnLoginProcessListener listener) {
                listener.finishLoginProcess(code, null);
            }

            @Override
            public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
                listener.finishPayProcess(code);
            }
        };
    }

    /**
     * Writes a static field even when it is private; the null receiver works because the field is
     * static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Strips "Name(" and the final ")" from the last script before parsing what is left. For
     * example, BackPayResult(1) leaves 1.
     */
    private static JSONObject pageResult(String function) throws Exception {
        String js = shadowOf(JSBridge.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(function + "("));
        return new JSONObject(js.substring(function.length() + 1, js.length() - 1));
    }

    private static String sdkLog(int index) {
        return ShadowLog.getLogsForTag("MiCommplatform").get(index).msg;
    }

    /**
     * Runs everything posted to the main looper, which is where MiCommplatform's answers wait.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
