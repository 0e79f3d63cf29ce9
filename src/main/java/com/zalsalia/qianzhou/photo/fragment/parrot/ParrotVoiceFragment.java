/*
 * Shows the device's selectable start-up voices in a grid, lets the user star one, and saves that
 * choice for the device. The presenter fetches the voices for pid when the data is first loaded
 * and each time the fragment is shown again. onGetVoiceSuccessful refills the list the adapter
 * shares and clears the selection. Binding then works out the starred item from the data, taps
 * move the star, and the save button sends the starred id with pid to the presenter. The back
 * button posts an event carrying pid.
 */
package com.zalsalia.qianzhou.photo.fragment.parrot;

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
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.photo.contract.ParrotVoiceContract;
import com.zalsalia.qianzhou.photo.presenter.ParrotVoicePresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ParrotVoiceFragment extends BaseFragment implements ParrotVoiceContract.IParrotVoiceView {

    private static ParrotVoiceFragment fragment;

    /**
     * Lazily creates one instance kept in a static field, so every caller gets the same fragment,
     * and its pid, list and selection persist between uses.
     */
    public static ParrotVoiceFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotVoiceFragment();
        }
        return fragment;
    }

    ParrotVoicePresenter presenter;

    ImageButton parrot_voice_back;
    ImageButton parrot_voice_save;
    RecyclerView recyclerView;
    private String pid = null;          //设备编号
    private String id = null;           //声音ID
    BaseQuickAdapter baseQuickAdapter;
    /**
     * Handed to the adapter once and refilled in place rather than replaced, so the adapter always
     * reads the current data.
     */
    private ArrayList<ParrotVoiceBean.GetStartVoice> list = new ArrayList<>();
    private ImageView ivStart;      //记录当前选中的星星图标

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_voice;
    }

    @Override
    public void initView(View view) {
        // The presenter is created here, so initData and onHidden, which call it, depend on
        // initView having run first.
        presenter = new ParrotVoicePresenter(this,mContext);
        parrot_voice_back = view.findViewById(R.id.parrot_voice_back);
        parrot_voice_save = view.findViewById(R.id.parrot_voice_save);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView();
        parrot_voice_back.setOnClickListener(this);
        parrot_voice_save.setOnClickListener(this);
    }



    @Override
    public void initData() {
        //调用接口获取声音数据
        presenter.onGetStartingVoice(pid);
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            // Refetches on every reshow, so the grid reflects whichever pid was set most recently
            // through setPid.
            presenter.onGetStartingVoice(pid);
        }
    }

    /**
     * Set this before the fragment loads or is shown again; the fetch sends whatever pid holds,
     * and save refuses to run while it is empty or null.
     */
    public void setPid(String pid){
        this.pid = pid;
    }

    //布局管理器
    private void initRecyclerView(){
        int orientation = getResources().getConfiguration().orientation;        //获取横竖屏信息
        int line;               //recyclerView 每行个数
        // Three columns in landscape and two otherwise; the orientation is read once, when the
        // view is built.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            LogUtils.log("横屏:");
            line = 3;
        }else{
            line = 2;
        }
        GridLayoutManager manager = new GridLayoutManager(mContext,line);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, 0, 0, getResources().getColor(R.color.transparent)));

        baseQuickAdapter = new BaseQuickAdapter<ParrotVoiceBean.GetStartVoice, BaseViewHolder>(R.layout.item_start_voice, list) {

            @Override
            protected void convert(BaseViewHolder helper, final ParrotVoiceBean.GetStartVoice item) {
                ImageView imageView = helper.getView(R.id.imageView);
                // Only strings starting with http, which includes https, are loaded; an empty or
                // other image string leaves the view untouched.
                if(imageView != null && !TextUtils.isEmpty(item.img) && item.img.startsWith("http")){
                    GlideUtil.showImage(mContext,item.img,imageView,0);
                }

                // While nothing is selected, binding an item with is_current 1 records its id as the
                // selection; the item whose id matches the selection gets the star.
                final ImageView imageViewStart = helper.getView(R.id.imageViewStart);
                //当前开始声音显示选中星星
                if(id == null && item.is_current == 1){
                    // Example: for items with ids 5 and 7 where 7 has is_current 1, binding 5
                    // leaves id null and shows a hollow star, then binding 7 sets id to "7" and
                    // fills its star.
                    id = Integer.toString(item.id);     //返回数据is_current
                }
                if(Integer.toString(item.id).equals(id)){
                    imageViewStart.setImageResource(R.drawable.xingxing_2);
                    // Remembered so that a later tap can reset this star without rebinding the
                    // grid.
                    ivStart = imageViewStart;
                }else{
                    imageViewStart.setImageResource(R.drawable.xingxing_1);
                }

                //点击修改
                helper.getView(R.id.rootView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ivStart != null){
                            ivStart.setImageResource(R.drawable.xingxing_1);
                        }
                        // Only id and the two star images change; the list data and is_current
                        // stay as they are, so the choice lives in id until it is saved.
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
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            //返回按钮
            case R.id.parrot_voice_back:
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setRecode("PARROT_MAIN_SHOW");
                messageEvent.setResult(pid);
                EventBus.getDefault().post(messageEvent);
                break;
            //保存
            case R.id.parrot_voice_save:
                // The starred id is sent as it is; it is still null when no item was current and
                // none was tapped.
                if(!TextUtils.isEmpty(pid)){
                    presenter.onSetStartingVoice(id,pid);
                }else{
                    ToastUtil.warning(mRes.getString(R.string.parrot_device_not_found));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetVoiceSuccessful(ArrayList<ParrotVoiceBean.GetStartVoice> result) {
        // A null or empty result keeps the previous list and selection; otherwise id and ivStart
        // are cleared, so the next bind picks the current item again from is_current.
        if(result != null && result.size() > 0){
            list.clear();
            list.addAll(result);
            id = null;
            ivStart = null;
            baseQuickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultFaild(String msg) {
   ToastUtil.warning(msg);
    }

    @Override
    public void resultError(String msg) {
   ToastUtil.warning(msg);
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
        ToastUtil.showToast(msg);
    }

}
