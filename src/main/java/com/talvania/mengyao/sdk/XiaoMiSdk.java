/*
 * Connects a game's JavaScript bridge to the Xiaomi game center SDK for login, payment and
 * order-delivery reporting. Every member is static, so the activity, the cached account fields and
 * the islogining flag are shared by all callers. loginVivoAccount either replays cached
 * credentials straight to JSBridge.BackLoginResult or starts miLogin, whose listener stores the
 * account and forwards it. payUIThread needs mUid to be filled first; it parses the purchase JSON,
 * calls miUniPay and hands the result code to dealWithPayResult, which toasts and reports success
 * or failure to JSBridge.
 */
package com.talvania.mengyao.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.talvania.mengyao.JSBridge;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiSdk {
    public final static String TAG = "talvaniaLog";
    /**
     * Must be assigned before any method that toasts or starts an SDK flow, since it is the
     * context for both.
     */
    static public Activity activity = null;
    static public String mUid = "";
    static public String mUserName = "";
    static public String token = "";
    /**
     * True from the moment miLogin is requested until its listener finishes; it blocks repeated
     * login requests and decides whether a successful login is forwarded to JavaScript.
     */
    private static boolean islogining = false;

    public static String languageCode()
    {
        return Locale.getDefault().toString();
    }
    /**
     * Marks the given CP order as delivered, with a fixed success message, so the platform records
     * the delivery.
     */
    public static void reportOrderComplete(String orderID)
    {
        MiReportOrder order = new MiReportOrder();
        order.setCpOrderId(orderID);
        order.setDelivery(true);
        order.setErrMsg("发货成功");
        MiCommplatform.getInstance().miReportOrder(order);
    }

    /**
     * Failure, repeat and cancel codes only clear the pending flag and toast; unknown codes clear
     * the flag silently.
     */
    private static OnLoginProcessListener loginProcessListener = new OnLoginProcessListener() {
        @Override
        public void finishLoginProcess(int resultCode, MiAccountInfo info) {
            switch (resultCode) {
                case -102: {
                    islogining = false;
                    toast("登陆失败");
                    break;
                }
                case -18006: {
                    islogining = false;
                    toast("正在执行，请不要重复操作");
                    break;
                }
                case -12: {
                    islogining = false;
                    toast("取消登录");
                    break;
                }
                case 0: {
                    mUid = info.getUid();
                    mUserName = info.getNikename();
                    token = info.getSessionId();
                    toast("登录成功");
                    // Credentials are cached on every success, but they are forwarded only while a
                    // request from loginVivoAccount is pending.
                    if (islogining == true) {
                        try {
                            JSONObject root = new JSONObject();
                            root.put("ret", 0);
                            root.put("uid", mUid);
                            root.put("token", token);
                            root.put("account", mUserName);
                            root.put("extra_param", "");
                            String jsonString = root.toString();
                            // The rewritten string is used only for the log line; JSBridge
                            // receives the JSONObject itself.
                            jsonString = jsonString.replace("\\/", "/");
                            System.out.println("Login-------ret: "
                                    + jsonString);
                            JSBridge.BackLoginResult(root);
                            islogining = false;
                        } catch (JSONException e) {
                            islogining = false;
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default: {
                    islogining = false;
                    break;
                }
            }
        }
    };

    public static void initSdk() {
    }

    public static void logout() {
    }

    public static void loginVivoAccount() {
        // Once a uid and token are cached, later calls answer from the cache without contacting
        // the SDK.
        if (!TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(token)) {
            try {
                JSONObject root = new JSONObject();
                root.put("ret", 0);
                root.put("uid", mUid);
                root.put("token", token);
                root.put("account", mUserName);
                root.put("extra_param", "");
                String jsonString = root.toString();
                jsonString = jsonString.replace("\\/", "/");
                System.out.println("Login-------ret: " + jsonString);
                JSBridge.BackLoginResult(root);
                islogining = false;
            } catch (JSONException e) {
                islogining = false;
                e.printStackTrace();
            }
        } else {
            // A request that arrives while another is pending gets ret 1 and returns. If building
            // that JSON throws, execution falls through and starts a second miLogin.
            if (islogining == true) {
                Toast.makeText(activity, "已登录成功，禁止重复登录",Toast.LENGTH_SHORT).show();
                try {
                    JSONObject root = new JSONObject();
                    root.put("ret", 1);
                    root.put("content", "repeat logging!");
                    System.out.println("Login-------Error: " + root.toString());
                    JSBridge.BackLoginResult(root);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            islogining = true;
            MiCommplatform.getInstance().miLogin(activity, loginProcessListener);
        }
    }

    @SuppressWarnings("static-access")
    public static void payUIThread(String bundle) {
        // Payment is refused with only a toast, and nothing is reported to JavaScript, until a
        // login has stored a uid.
        if (TextUtils.isEmpty(mUid)) {
            Toast.makeText(activity, "支付失败，请先登录",Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject payInfo;
        try {
            payInfo = new JSONObject(bundle);
            System.out.println("pay bundle: " + bundle);
            String extInfo = payInfo.getString("extInfo");
            // shopPrice is read as an int; any missing key makes getString or getInt throw, which
            // is caught below, so no payment starts.
            int price = payInfo.getInt("shopPrice");
            String productName = payInfo.getString("productName");
            String productDes = payInfo.getString("productDesc");
            String roleLevel = payInfo.getString("roleLevel");
            String roleId = payInfo.getString("roleId");
            String roleName = payInfo.getString("roleName");
            String area = payInfo.getString("area");
            MiBuyInfo mBuyInfo = new MiBuyInfo();
            mBuyInfo.setCpOrderId(extInfo);//你的订单号
            // The whole original bundle is passed along, so the platform callback carries every
            // field the game sent.
            mBuyInfo.setCpUserInfo(bundle);//透传信息 回调时会原样返回
            // Integer division truncates: 650 becomes 6 and 99 becomes 0, so the amount is in
            // whole units of shopPrice divided by 100.
            mBuyInfo.setAmount(price / 100);
            MiCommplatform.getInstance().miUniPay(activity, mBuyInfo,
                    new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(int code) {
                            dealWithPayResult(code);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void dealWithPayResult(int code) {
        // Only failure (-18003) and success (0) are reported to JavaScript; cancel, repeat and
        // not-logged-in codes only toast, and codes not listed do nothing.
        switch (code) {
            case -18006:
                toast("正在执行，不要重复操作");
                break;
            case -18005:
                toast("您已经购买过，无需购买");
                break;
            case -102:
                toast("您还没有登录，请先登录");
                break;
            case -18004:
            case -12:
                toast("取消购买");
                break;
            case -18003:
                toast("购买失败");
                JSBridge.BackPayResult(1);
                break;
            case 0:
                toast("购买成功");
                JSBridge.BackPayResult(0);
                break;
        }
    }

    private static void toast(String info) {
        Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
    }
    public static String GetChannel()
    {
        return "xiaomi";
    }
    /**
     * Fixed numeric id of this channel, paired with the name returned by GetChannel.
     */
    public static int GetChannelId()
    {
        return 3;//小米
    }
}
