/*
 * Shows the parrot device's start-up voices in a grid, lets the user star one, and sends that
 * choice for the device given by pid. ParrotVoicePresenter is created in initView. It fetches the
 * list in initData and again whenever the fragment is shown, and the result lands in
 * onGetVoiceSuccessful, which refills the adapter's backing list. Row binding and row taps share
 * two fields: id, the chosen voice id as a string, and ivStart, the star view currently lit. Both
 * the fetch and the save read pid, so setPid needs to run before data loads.
 */
package com.zalsalia.qianzhou.fragment.parrot;

import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.contract.ParrotVoiceContract;
import com.zalsalia.qianzhou.presenter.ParrotVoicePresenter;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.RecycleViewDivider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ParrotVoiceFragment extends BaseFragment implements ParrotVoiceContract.IParrotVoiceView {

    /**
     * Single shared instance handed out by getInstantiate; because it sits in a static field, pid,
     * id and list carry over each time it is reused.
     */
    private static ParrotVoiceFragment fragment = null;
    private String pid = null;
    private String id = null;
    /**
     * Backing list given to the adapter by reference; it is refilled in place rather than replaced
     * so the adapter keeps seeing the same object.
     */
    private ArrayList<ParrotVoiceBean.GetStartVoice> list = new ArrayList<>();

    ParrotVoicePresenter presenter;

    ImageButton parrot_voice_back, parrot_voice_save;
    RecyclerView recyclerView;
    private ImageView ivStart;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ParrotVoiceFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotVoiceFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_voice;
    }


    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        // The presenter only exists from here on; initData, onHidden and the save click all call
        // into it.
        presenter = new ParrotVoicePresenter(this, mContext);
        parrot_voice_back = view.findViewById(R.id.parrot_voice_back);
        parrot_voice_save = view.findViewById(R.id.parrot_voice_save);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView();

        parrot_voice_back.setOnClickListener(this);
        parrot_voice_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter.onGetStartingVoice(pid);
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            // Becoming visible again reloads the voice list, so a pid set while hidden is used for
            // the new fetch.
            presenter.onGetStartingVoice(pid);
        }
    }


    public void setPid(String pid) {
        this.pid = pid;
    }

    private void initRecyclerView() {
        int count = 2;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 当前横屏
            LogUtils.log("横屏:");
            count = 3;
        }
        // 竖屏两列，横屏三列
        GridLayoutManager manager = new GridLayoutManager(mContext, count);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 0, getResources().getColor(R.color.transparent)));
        // 适配对象
        baseQuickAdapter = new BaseQuickAdapter<ParrotVoiceBean.GetStartVoice, BaseViewHolder>(R.layout.adapter_parrot_voice_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, ParrotVoiceBean.GetStartVoice item) {

                // The image loads only when the URL is non-empty and starts with "http"; otherwise
                // the view is left untouched.
                ImageView imageview = helper.getView(R.id.imageView);
                if (imageview != null && !TextUtils.isEmpty(item.img) && item.img.startsWith("http")) {
                    GlideUtils.showImage(mContext, item.img, imageview, 0);
                }


                ImageView imageViewStart = helper.getView(R.id.imageViewStart);
                // Binding the row the server marks current records its id when no choice is held
                // yet, so save works without a tap. The row matching id gets the star view. If no
                // row is current and none is tapped, id stays null.
                if (id == null && item.is_current == 1) { // 默认启动声音
                    id = Integer.toString(item.id);
                }
                // Ids are compared as strings, e.g. item.id 7 matches id "7"; the matching row's
                // star view is kept in ivStart so a later tap can dim it.
                if (Integer.toString(item.id).equals(id)) {
                    imageViewStart.setImageResource(R.drawable.xingxing_2);
                    ivStart = imageViewStart;
                } else {
                    imageViewStart.setImageResource(R.drawable.xingxing_1);
                }

                helper.getView(R.id.rootView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap dims the previously lit star, stores the tapped id and lights this
                        // row's star without rebinding anything; the choice is only sent when save
                        // is pressed.
                        if (ivStart != null) {
                            ivStart.setImageResource(R.drawable.xingxing_1);
                        }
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
    public void onClick(View v) {
        // Clicks that PhotoCommon.isFastClick reports as too quick are dropped.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.parrot_voice_back:
                // Back does not navigate here; it posts a PARROT_MAIN_SHOW event carrying pid on
                // the default EventBus.
                MessageEvent event = new MessageEvent();
                event.setRecode("PARROT_MAIN_SHOW");
                event.setResult(pid);
                EventBus.getDefault().post(event);
                break;
            case R.id.parrot_voice_save:
                // Save needs a non-empty pid; id is sent as it stands at that moment.
                if (!TextUtils.isEmpty(pid)) {
                    presenter.onSetStartingVoice(id, pid);
                } else {
                    ToastUtils.warning(mRes.getString(R.string.parrot_device_not_found));
                }
                break;
        }
    }


    /**
     * Created in initRecyclerView and notified by onGetVoiceSuccessful after list is refilled.
     */
    BaseQuickAdapter baseQuickAdapter;

    @Override
    public void onGetVoiceSuccessful(ArrayList<ParrotVoiceBean.GetStartVoice> list) {
        // A null or empty result leaves the old rows and selection in place. Otherwise id and
        // ivStart are cleared before notifying, so the rebinding picks the server's current voice
        // again instead of an earlier tap.
        if (list != null && list.size() > 0) {
            this.list.clear();
            this.list.addAll(list);
            id = null;
            ivStart = null;
            baseQuickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultFail(int rid) {
        // Both failure callbacks look up the string resource id the presenter passes and show it
        // as a warning toast.
        ToastUtils.warning(mRes.getString(rid));
    }

    @Override
    public void resultError(int rid) {
        ToastUtils.warning(mRes.getString(rid));
    }

    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }
}
