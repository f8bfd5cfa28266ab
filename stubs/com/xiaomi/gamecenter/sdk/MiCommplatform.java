// Stand-in for the Xiaomi game center SDK, a sign-in and billing service that can't be had here:
// it signs in a local account, answers every payment unpaid, and logs what it is asked.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance = new MiCommplatform();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** Answers on the main thread after returning, as the SDK's sign-in screen would. */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        String uid = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        final MiAccountInfo info = new MiAccountInfo(uid, "mi_" + uid, UUID.randomUUID().toString());
        Log.i(TAG, "miLogin uid=" + uid);
        mainHandler.post(() -> listener.finishLoginProcess(0, info));
    }

    /** A billing stand-in: every order is answered unpaid (-18003). */
    public void miUniPay(Activity activity, MiBuyInfo info, final OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay cpOrderId=" + info.cpOrderId + " amount=" + info.amount
                + " cpUserInfo=" + info.cpUserInfo);
        mainHandler.post(() -> listener.finishPayProcess(-18003));
    }

    public void miReportOrder(MiReportOrder order) {
        Log.i(TAG, "miReportOrder cpOrderId=" + order.cpOrderId + " delivery=" + order.delivery
                + " errMsg=" + order.errMsg);
    }
}
