/*
 * Connects in-app payment between the Cocos JavaScript layer and the Alipay and WeChat SDKs. Each
 * outcome is reported back by evaluating a purchaseResult(success, method, detail) call on the GL
 * thread. onCreate registers lifecycle callbacks that store the AppActivity instance in a static
 * field, and every payment path uses it as the SDK context and to reach the GL and UI threads. A
 * WeChat payment takes two calls: wechatpay stores the trade number and sends the request, and a
 * later wechatpayResult reports it. An MD5 file-hash helper is also provided.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import prisavex.game.antikid.AppActivity;

public class LauncherApplication extends Application {
    /**
     * Set whenever an activity of exactly the AppActivity class is created, so a newer instance
     * replaces an older one.
     */
    private static AppActivity rootActivity = null;

    /**
     * Created lazily on the first wechatpay call and reused after that, so registerApp only ever
     * sees the appId from that first call.
     */
    private static IWXAPI wxApi = null;
    /**
     * Written just before a WeChat request is sent and read by wechatpayResult. A second payment
     * started before the first result arrives overwrites it.
     */
    private static String wxOutTradeNo = null;

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The exact class comparison ignores subclasses of AppActivity.
                if (activity.getClass() == AppActivity.class) {
                    rootActivity = (AppActivity) activity;
                }
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Returns the file's MD5 as 32 lowercase hex characters, or null when the path is not a
     * regular file or reading fails. The file is read in 1024-byte chunks, so large files are
     * never held in memory at once.
     */
    public static String md5(String file) {
        File f = new File(file);
        if (!f.isFile()) {
            return null;
        }

        String result = null;
        byte[] buffer = new byte[1024];
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");

            FileInputStream in = new FileInputStream(f);
            int length;
            while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer, 0, length);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] bytes = digest.digest();
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps a signed byte to 0..255, so -1 becomes "ff", and 0x0A
                // gives "a", which the next step pads to "0a".
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }

            result = sb.toString();
        }

        return result;
    }

    // 转义后可安全放入js字符串字面量
    private static String escapeJs(String value) {
        // String.valueOf turns null into the text null, so a missing value yields that word rather
        // than an exception. Backslashes are replaced first so the backslashes added by the later
        // replacements are not doubled.
        String s = String.valueOf(value);
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread. Results are posted to
     * the GL thread because that is where JavaScript is evaluated.
     */
    public static void alipay(final String orderid, final String info) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(rootActivity);
                final Map<String, String> result = alipay.payV2(info, true);

                String resultStatus = result.get("resultStatus");
                // Only the status "9000" counts as success, and in that case the raw result string
                // is passed to JavaScript inside single quotes.
                if (resultStatus.equals("9000")) {
                    // 由于是异步的，所以这个类中的方法无法返回给外层，可以通过接口回调将这个数据传递到外层的方法
                    rootActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // 回调给js
                            // 参数依次是：是否成功、支付方式、支付宝返回的结果
                            Cocos2dxJavascriptJavaBridge.evalString("purchaseResult(true, \"alipay\", '" + escapeJs(result.get("result")) + "')");
                        }
                    });
                } else {
                    rootActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("purchaseResult(false, \"alipay\", \"购买失败！\")");
                        }
                    });
                }
            }
        };

        // 在新线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static void wechatpay(String outTradeNo, final String appId, final String partnerId, final String prepayId, final String packageValue, final String nonceStr, final String timeStamp, final String sign) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(rootActivity, null);
            wxApi.registerApp(appId);
        }

        // Fails fast with a message on the GL thread when WeChat is missing or when its supported
        // API level is below 0x22000001. The request is sent only if both checks pass.
        if (!wxApi.isWXAppInstalled()) {
            rootActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("purchaseResult(false, \"wechatpay\", \"购买失败，微信未安装！\")");
                }
            });
        } else if (wxApi.getWXAppSupportAPI() < 0x22000001) {
            rootActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("purchaseResult(false, \"wechatpay\", \"购买失败，微信版本太低！\")");
                }
            });
        } else {
            // Stored before sending so wechatpayResult can report this order's number.
            wxOutTradeNo = outTradeNo;
            // The request is sent on the UI thread.
            rootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = partnerId;
                    request.prepayId = prepayId;
                    request.packageValue = packageValue;
                    request.nonceStr = nonceStr;
                    request.timeStamp = timeStamp;
                    request.sign = sign;
                    wxApi.sendReq(request);
                }
            });
        }
    }

    /**
     * A resultCode of 0 reports success with the stored trade number, and any other code reports
     * failure.
     */
    public static void wechatpayResult(int resultCode) {
        if (resultCode == 0) {
            rootActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("purchaseResult(true, \"wechatpay\", \"" + escapeJs(wxOutTradeNo) + "\")");
                }
            });
        } else {
            rootActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("purchaseResult(false, \"wechatpay\", \"购买失败！\")");
                }
            });
        }
    }
}
