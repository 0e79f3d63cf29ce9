/*
 * Receives WeChat SDK results in an Activity that lives only for one intent: onCreate and
 * onNewIntent both hand the intent to IWXAPI.handleIntent, which calls back onReq or onResp, and
 * the screen finishes right after. onResp turns an auth result into a code or an error text and
 * fans it out over EventBus and MyObservable, with PhotoCommon's wxType deciding whether a
 * MessageEvent is also posted. The presenter is created in onCreate and released in onDestroy; the
 * loading callbacks do nothing.
 */
package com.zalsalia.qianzhou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.contract.Activity.WXEntryContract;
import com.zalsalia.qianzhou.presenter.Activity.WXEntryPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen: the WeChat app starts it with its answer, then it finishes. An auth
 * answer goes to the login that asked (PhotoCommon's wxType "WX_LOGIN") as MessageEvent
 * "WX_LOGIN_SUCCESS" (values = code) or "WX_LOGIN_ERROR" (values = message), and to the older
 * screens as the code itself on EventBus or WECHAT_LOGIN_EORR. Nothing waits for a share's answer.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, WXEntryContract.View {
    private IWXAPI iwxapi;
    private WXEntryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new WXEntryPresenter(this);
        // The API object is built before onHandleIntent, which needs it to parse the first intent.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        onHandleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent rather than the one that first
        // started the activity.
        setIntent(intent);
        onHandleIntent(intent);
    }

    private void onHandleIntent(Intent intent) {
        iwxapi.handleIntent(intent, this);
        // The activity finishes whether or not the intent carried a WeChat result, so it never
        // stays on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.log("WXEntryActivity onResp wxType:" + PhotoCommon.getWxType() + " errCode:" + resp.errCode);
        // Only auth results go on; other answers, such as a share's, are logged above and then
        // dropped.
        if (!(resp instanceof SendAuth.Resp)) return;
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        // On success the value is the auth code; on failure it is WeChat's error text, or the
        // app's wechat_failed string when that text is empty, e.g. a cancel with no errStr yields
        // wechat_failed.
        String values = ok ? ((SendAuth.Resp) resp).code
                : TextUtils.isEmpty(resp.errStr) ? getString(R.string.wechat_failed) : resp.errStr;
        // The MessageEvent is posted only when the stored wxType is "WX_LOGIN"; the posts below
        // happen for every auth result regardless.
        if ("WX_LOGIN".equals(PhotoCommon.getWxType())) {
            MessageEvent event = new MessageEvent();
            event.setRecode(ok ? "WX_LOGIN_SUCCESS" : "WX_LOGIN_ERROR");
            event.setValues(values);
            EventBus.getDefault().post(event);
        }
        // A success posts the bare code String on EventBus as well, so subscribers to String
        // events get it in addition to the MessageEvent above.
        if (ok) {
            EventBus.getDefault().post(values);
        } else {
            MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.WECHAT_LOGIN_EORR, values);
        }
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void onDismissLoading() {

    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the Activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }
}
