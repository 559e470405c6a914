/*
 * Runs LauncherApplication under Robolectric and checks the scripts it sends to JS, which the
 * bridge logs under its tag, so tests read the newest log entry. Covers root-activity tracking,
 * file hashing, and Alipay and WeChat outcomes, including quote escaping. WeChat is faked as an
 * installed com.tencent.mm package whose version code is its supported API.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import prisavex.game.antikid.AppActivity;
import prisavex.game.antikid.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;

    /** Each test is a fresh process: the WeChat API that the app keeps in a static is made anew. */
    @Before
    public void launch() throws Exception {
        // The field is static, so null serves as the reflection target.
        Field wxApi = LauncherApplication.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        wxApi.set(null, null);
        // setup() runs the activity through create, start and resume; the first test expects this
        // to have registered it as rootActivity.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Test code only: Alipay answers paid, with a quote in its result. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", "{\"out_trade_no\":\"o'1\"}");
            return result;
        }
    }

    /**
     * Returns the newest script the bridge logged, or null when none was logged yet.
     */
    private static String lastScript() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static String awaitScript() throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, running main-looper work on each pass; returns null
        // if nothing was logged by then.
        for (int i = 0; i < 500 && lastScript() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lastScript();
    }

    private static void installWeChat(int supportApi) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.setLongVersionCode(supportApi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void startMakesLaunchedAppActivityTheRoot() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LauncherApplication);
        Field root = LauncherApplication.class.getDeclaredField("rootActivity");
        root.setAccessible(true);
        assertSame(activity, root.get(null));
    }

    @Test
    public void md5GivesPaddedHexOrNull() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), "a".getBytes("UTF-8"));
        // MD5 of the single byte "a"; its leading zero shows each byte is written as two hex
        // digits.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", LauncherApplication.md5(file.getPath()));
        assertNull(LauncherApplication.md5(new File(folder.getRoot(), "missing").getPath()));
        assertNull(LauncherApplication.md5(folder.getRoot().getPath()));
    }

    @Test
    public void alipayUnpaidReportsFailure() throws Exception {
        LauncherApplication.alipay("o1", "info");
        // The unshadowed PayTask answers 6001, which LauncherApplication reports as a failure with
        // this message.
        assertEquals("purchaseResult(false, \"alipay\", \"购买失败！\")", awaitScript());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void alipayPaidReportsEscapedResult() throws Exception {
        LauncherApplication.alipay("o1", "info");
        // The JSON from PaidPayTask arrives inside single quotes with each double quote and the
        // single quote backslash-escaped: o'1 becomes o\'1.
        assertEquals("purchaseResult(true, \"alipay\", '{\\\"out_trade_no\\\":\\\"o\\'1\\\"}')", awaitScript());
    }

    @Test
    public void wechatpayReportsMissingOrTooOldWeChat() {
        LauncherApplication.wechatpay("t1", "app", "p", "pre", "Sign=WXPay", "n", "1", "s");
        // Runs posted main-looper work so the script is logged before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("purchaseResult(false, \"wechatpay\", \"购买失败，微信未安装！\")", lastScript());

        // Version code 0x22000000 is reported as too old, while 0x22000001 in the next test goes
        // through to WeChat.
        installWeChat(0x22000000);
        LauncherApplication.wechatpay("t1", "app", "p", "pre", "Sign=WXPay", "n", "1", "s");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("purchaseResult(false, \"wechatpay\", \"购买失败，微信版本太低！\")", lastScript());
    }

    @Test
    public void wechatpayRoundTripReachesJs() {
        installWeChat(0x22000001);
        LauncherApplication.wechatpay("t\"1", "app", "p", "pre", "Sign=WXPay", "n", "1", "s");
        shadowOf(Looper.getMainLooper()).idle();
        // sendReq started WXPayEntryActivity from this activity with error code -2; this pops that
        // intent.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

        // Replaying the intent as WeChat's answer: -2 is reported as a failed purchase.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("purchaseResult(false, \"wechatpay\", \"购买失败！\")", lastScript());

        // Overwriting the code with 0 reports success, with the order id t"1 escaped inside double
        // quotes.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer.putExtra("_wxapi_baseresp_errcode", 0)).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("purchaseResult(true, \"wechatpay\", \"t\\\"1\")", lastScript());
    }
}
