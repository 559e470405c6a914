/*
 * Receives WeChat's payment answer from the launching intent, passes its error code to
 * LauncherApplication, then closes itself.
 */
package prisavex.game.antikid.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.LauncherApplication;

/** WeChat answers a payment here; the outcome goes on to JS through LauncherApplication. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // onResp is called from within handleIntent; an intent without a response code gets no
        // call, so nothing is reported and the activity stays open.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        LauncherApplication.wechatpayResult(resp.errCode);
        finish();
    }
}
