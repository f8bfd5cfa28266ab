/*
 * Walks one session through the bridge and prints what the page and MiCommplatform receive at each
 * step, for reading rather than asserting.
 */
package com.talvania.mengyao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app and plays the game page's part; prints what the page and the SDK receive. */
@RunWith(RobolectricTestRunner.class)
public class PlayExample {
    @Test
    public void play() {
        Robolectric.setupActivity(MainActivity.class);
        JSBridge page = (JSBridge) shadowOf(JSBridge.webView).getJavascriptInterface("JSBridge");
        System.out.println("channel " + page.GetChannel() + " (" + page.GetChannelId() + "), language "
                + page.languageCode());
        page.login();
        // A second login before idling shows the answer given while a login is pending.
        page.login();
        show("second login while pending");
        // Delivers the posted login answer, so the pay that follows finds a signed-in account.
        shadowOf(Looper.getMainLooper()).idle();
        show("login answered");
        page.pay("{extInfo:'order-1',shopPrice:650,productName:Gems,productDesc:'60 gems',roleLevel:1,roleId:r1,"
                + "roleName:hero,area:s1}");
        // Delivers the pay answer, which MiCommplatform gives as -18003 for every order.
        shadowOf(Looper.getMainLooper()).idle();
        show("pay answered");
        page.reportOrderComplete("order-1");
        // Prints each call MiCommplatform logged, in order: login, pay, then the order report.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiCommplatform")) {
            System.out.println("SDK got: " + item.msg);
        }
    }

    private static void show(String step) {
        System.out.println(step + ": page ran " + shadowOf(JSBridge.webView).getLastEvaluatedJavascript()
                + ", toast " + ShadowToast.getTextOfLatestToast());
    }
}
