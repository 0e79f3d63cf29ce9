/*
 * Opens two screens from this one: the pillow-talk recorder with request code 10, and the record
 * list (passed "2") with request code 12. When the recorder returns OK, this screen reads the path
 * string from the result's "data" extra and logs it.
 */
package com.zalsalia.qianzhou.activity.pillowtalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.parrot.ui.RecordListActivity;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.PillowtalkContract;
import com.zalsalia.qianzhou.presenter.Activity.PillowtalkPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;

public class PillowtalkActivity extends BaseMvpActivity<PillowtalkPresenter, PillowtalkContract.View> implements PillowtalkContract.View, View.OnClickListener {

    /**
     * The id goes into the "data" extra, the same key the recorder's own toThis uses.
     */
    public static Intent toTHis(Context context, String id) {
        Intent intent = new Intent(context, PillowtalkActivity.class);
        intent.putExtra("data", id);
        return intent;
    }


    @Override
    public PillowtalkPresenter getPresenter() {
        return new PillowtalkPresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_pillowtalk;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butBack:
                finish();
                break;
            case R.id.butPillowtalk:
                // Request code 10 is the only one onActivityResult acts on. The record list's code
                // 12 has no case there, so its result is dropped.
                startActivityForResult(RecordPillowtalkActivity.toThis(mContext, ""), 10);
                break;
            case R.id.butHistory:
                startActivityForResult(RecordListActivity.toThis(mContext, "2"), 12);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // If the result carries no Intent, this returns before the extra is read.
                        if (data == null) return;
                        String path = data.getStringExtra("data");
                        LogUtils.log("path:" + path);
                        break;
                }
                break;
        }
    }
}
