/*
 * Lets the user mark which of a device's starting voices is current and save that choice. The
 * device id pid comes from the "data" extra. The activity also registers with MyObservable, and
 * onGetPid, annotated for GET_START_VOICE, can replace pid. Items show in two columns, or three in
 * landscape. Binding and taps keep id and ivStart pointing at the current item, and the save
 * button sends id and pid to the presenter.
 */
package com.zalsalia.qianzhou.activity.parrot.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.StartingContract;
import com.zalsalia.qianzhou.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.presenter.Activity.StartingPresenter;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;

public class StartVoiceActivity extends BaseMvpActivity<StartingPresenter, StartingContract.View> implements StartingContract.View, View.OnClickListener {
    /**
     * Stays null until the extra or onGetPid supplies it; saving is refused while it is empty.
     */
    private String pid = null;
    /**
     * String form of the current item's id, set during binding or on tap; it stays null if no
     * loaded item is flagged current and none is tapped.
     */
    private String id = null;
    private ArrayList<ParrotVoiceBean.GetStartVoice> list = new ArrayList<>();
    /**
     * The star view last drawn as current, kept so a tap can reset it directly without rebinding
     * the list.
     */
    private ImageView ivStart;

    @Override
    public StartingPresenter getPresenter() {
        return new StartingPresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_starting;
    }

    @Override
    public void initParms(Bundle parms) {
        MyObservable.getInstance().register(this);
        pid = getIntent().getStringExtra("data");

    }

    @Override
    public void initView(View rootView) {
        initRecyclerView();

    }


    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        int orientation = getResources().getConfiguration().orientation;
        GridLayoutManager gridLayoutManager;
        // The column count is read once from the orientation when the list is built.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.log("横屏:");
            gridLayoutManager = new GridLayoutManager(mContext, 3);
        } else {
            gridLayoutManager = new GridLayoutManager(mContext, 2);
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.transparent)));

        baseQuickAdapter = new BaseQuickAdapter<ParrotVoiceBean.GetStartVoice, BaseViewHolder>(R.layout.item_start_voice, list) {
            @Override
            protected void convert(BaseViewHolder holder, ParrotVoiceBean.GetStartVoice item) {
                ImageView iv = holder.getView(R.id.imageView);
                if (iv != null) {
                    // Images load only for non-empty values starting with "http"; other rows leave
                    // the view untouched.
                    if (!TextUtils.isEmpty(item.img) && item.img.startsWith("http")) {
                        GlideUtil.showImage(mContext, item.img, iv, 0);
                    }
                }
                ImageView imageViewStart = holder.getView(R.id.imageViewStart);
                // Each bound row flagged current overwrites id and ivStart, so when several are
                // flagged the one bound last wins.
                if (item.is_current == 1) {
                    imageViewStart.setImageResource(R.drawable.xingxing_2);
                    id = Integer.toString(item.id);
                    ivStart = imageViewStart;
                } else {
                    imageViewStart.setImageResource(R.drawable.xingxing_1);

                }
                holder.getView(R.id.rootView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The previously starred view is reset, and the tapped item becomes the
                        // only one marked current.
                        if (ivStart != null) {
                            ivStart.setImageResource(R.drawable.xingxing_1);
                        }
                        // Clearing the flag on every item in the data, not just on the icons,
                        // stops a later rebind from drawing a second filled star.
                        for (ParrotVoiceBean.GetStartVoice voice : StartVoiceActivity.this.list) {
                            voice.is_current = 0;
                        }
                        item.is_current = 1;
                        id = Integer.toString(item.id);
                        ivStart = imageViewStart;
                        ivStart.setImageResource(R.drawable.xingxing_2);
                    }
                });
            }
        };

        recyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    public void setOnClickListener() {
    }

    @Override
    public void doBusiness(Context mContext) {
        presenter.onGetStartingVoice(pid);
    }


    @Override
    public void onGetVoiceSuccessful(ArrayList<ParrotVoiceBean.GetStartVoice> list) {
        // New items are appended without clearing, so each callback adds to what is already shown.
        this.list.addAll(list);
        baseQuickAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.butSave:
                // Save needs a device pid; id is sent as it stands, possibly null when nothing was
                // marked.
                if (!TextUtils.isEmpty(pid)) {
                    presenter.onSetStartingVoice(id, pid);
                } else {
                    ToastUtil.warning("还没有连接到设备");
                }
                break;
        }
    }

    /**
     * Only replaces the stored pid; a later save uses the new value.
     */
    @Override
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.GET_START_VOICE)
    public void onGetPid(String pid) {
        this.pid = pid;
    }
}
