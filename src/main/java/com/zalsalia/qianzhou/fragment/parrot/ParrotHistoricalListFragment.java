/*
 * Shows the recorded-voice history for the device id held in pid as a paged, single-column list,
 * with a check box on each row, select-all, and delete of checked rows. Requests go through
 * ParrotHistoricalListPresenter, which calls back into the view methods here. Successful pages are
 * appended to list, which is also the adapter's data, and curPage advances until the list reaches
 * the server's count. A failed request falls back to the files in the local record folder. One
 * static instance is reused, so each show resets curPage and list and reloads from page 1, while
 * lifecycle hooks pause, stop or release the presenter's playback.
 */
package com.zalsalia.qianzhou.fragment.parrot;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.bean.ParrotListBean;
import com.zalsalia.qianzhou.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.contract.ParrotHistoricalListContract;
import com.zalsalia.qianzhou.dialog.TipDialog;
import com.zalsalia.qianzhou.presenter.ParrotHistoricalListPresenter;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.RecycleViewDivider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParrotHistoricalListFragment extends BaseFragment implements ParrotHistoricalListContract.IParrotHistoricalListView {

    /**
     * The single instance returned by getInstantiate; being static, it outlives any one display of
     * the screen.
     */
    private static ParrotHistoricalListFragment fragment;
    LinearLayout historical_back;
    LinearLayout historical_foot_layout;
    LinearLayout historical_foot_select_all_layout;
    LinearLayout historical_foot_del_layout;

    ImageView historical_cancel, historical_foot_select_all_img;
    TextView historical_foot_select_all_txt;

    RecyclerView recyclerView;

    private SwipeRefreshLayout swiperefreshlayout;

    /**
     * Backing data for the rows. The adapter is built on this same list, so adding, clearing or
     * removing here changes what it shows once it is notified.
     */
    List<HistoryVoiceBean> list = new ArrayList<>();

    BaseQuickAdapter baseQuickAdapter;

    /**
     * Current select-all state; setSelectAll flips it and then forces every row's flag to match.
     */
    boolean isALL = false;
    /**
     * Next page to request, starting at 1. Refresh and becoming visible reset it to 1, and only
     * getHistoryDataSuccess raises it, while more rows remain.
     */
    int curPage = 1;

    boolean isDeletel = false;

    /**
     * Lazily creates one shared instance and returns it on every call, so pid and the selection
     * flags carry over between uses of the screen; the list is reloaded each time it is shown.
     */
    public static ParrotHistoricalListFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotHistoricalListFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_historical_list;
    }

    /**
     * Device id sent with every history request; it stays null until setPid is called.
     */
    String pid;

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    /************************************************  presenter  *********************************************/

    ParrotHistoricalListPresenter presenter;

    @Override
    public void initView(View view) {
        // The presenter is created first because the listeners, adapter callbacks and initData
        // below all call it.
        presenter = new ParrotHistoricalListPresenter(this, mContext);

        historical_foot_layout = view.findViewById(R.id.historical_foot_layout);
        historical_back = view.findViewById(R.id.historical_back);
        historical_foot_select_all_layout = view.findViewById(R.id.historical_foot_select_all_layout);
        historical_foot_del_layout = view.findViewById(R.id.historical_foot_del_layout);
        historical_cancel = view.findViewById(R.id.historical_cancel);
        historical_foot_select_all_img = view.findViewById(R.id.historical_foot_select_all_img);
        historical_foot_select_all_txt = view.findViewById(R.id.historical_foot_select_all_txt);

        recyclerView = view.findViewById(R.id.recyclerView);

        swiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);

        ////////////////////////////////////////// set /////////////////////////////////////////////
        historical_cancel.setOnClickListener(this);
        historical_back.setOnClickListener(this);
        historical_foot_select_all_layout.setOnClickListener(this);
        historical_foot_del_layout.setOnClickListener(this);

        /*********************** recyclerView *************************/
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(//添加分割线
                mContext, 0, 0, getResources().getColor(android.R.color.transparent)));
        // Each row shows label and oid, ctime and duration, plus a check icon that reflects
        // isSelect.
        baseQuickAdapter = new BaseQuickAdapter<HistoryVoiceBean, BaseViewHolder>(R.layout.adapter_parrot_historical_item, list) {
            @Override
            protected void convert(BaseViewHolder holder, HistoryVoiceBean item) {
                RelativeLayout checkLayout = holder.getView(R.id.check_layout);
                holder.setText(R.id.tv_voice_name, item.getLabel_name() + "(" + item.getOid() + ")");
                holder.setText(R.id.tv_voice_time, item.getCtime() + "");
                holder.setText(R.id.tv_total_time, item.duration);

                ImageView iv_check = holder.getView(R.id.iv_check);
                iv_check.setBackgroundResource(item.isSelect() ? R.drawable.photo_select_g : R.drawable.photo_select_v);
                ImageView playView = holder.getView(R.id.tv_voice_play);
                // A new listener is set on every bind because row holders are recycled. The click
                // flips this item's flag and icon in place without notifying the adapter. The
                // presenter then wires the play control.
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isSelect()) {
                            item.setSelect(false);
                            iv_check.setBackgroundResource(R.drawable.photo_select_v);
                        } else {
                            item.setSelect(true);
                            iv_check.setBackgroundResource(R.drawable.photo_select_g);
                        }
                    }
                });
                presenter.onSetOnClickListener(holder, item);
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);

        // The adapter shows this while list is empty, including right after a refresh clears it.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(emptyView);

        baseQuickAdapter.setEnableLoadMore(true);
        baseQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests curPage, which getHistoryDataSuccess has already advanced, then calls
                // onRelease followed by onInitMediaPlayer on the presenter.
                presenter.onGetHistoryData(curPage, pid);
                presenter.onRelease();
                presenter.onInitMediaPlayer();
            }
        }, recyclerView);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                // Clearing and notifying before the request removes stale rows at once. Load-more
                // is turned back on because the last page of the previous load switched it off.
                list.clear();
                baseQuickAdapter.notifyDataSetChanged();
                presenter.onPutDownReresh();
                presenter.onGetHistoryData(curPage, pid);//重新加载第一页
                baseQuickAdapter.setEnableLoadMore(true);
            }
        });

        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }

    @Override
    public void initData() {
        // First load after initView: page 1 for whatever pid has been set so far, then the player
        // set-up.
        presenter.onGetHistoryData(curPage, pid);
        presenter.onInitMediaPlayer();
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            // Becoming visible again reloads from page 1 into an emptied list, as a refresh does.
            curPage = 1;
            list.clear();
            baseQuickAdapter.notifyDataSetChanged();
            presenter.onGetHistoryData(curPage, pid);
            baseQuickAdapter.setEnableLoadMore(true);
            presenter.onInitMediaPlayer();
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any branch runs.
        if (PhotoCommon.isFastClick()) {
            return;
        }

        switch (view.getId()) {

            case R.id.historical_back:
                // Posts PARROT_RECORD_SHOW carrying pid inside a ParrotSoundBean for the event's
                // subscriber; this fragment itself does nothing else on back.
                MessageEvent event = new MessageEvent();
                event.setRecode("PARROT_RECORD_SHOW");
                ParrotSoundBean bean = new ParrotSoundBean();
                bean.setPid(pid);
                event.setObject(bean);
                EventBus.getDefault().post(event);
                break;
            case R.id.historical_cancel:
                // Leaves delete mode: back is shown, footer and cancel are hidden, and row flags
                // are left as they are.
                isDeletel = false;
                historical_back.setVisibility(View.VISIBLE);
                historical_foot_layout.setVisibility(View.GONE);
                historical_cancel.setVisibility(View.GONE);

                break;
            case R.id.historical_foot_del_layout:
                createPhotoTipDialog();
                break;
            case R.id.historical_foot_select_all_layout:
                setSelectAll();
                break;


        }
    }

    TipDialog mTipDialog;

    public void createPhotoTipDialog() {
        mTipDialog = new TipDialog(mContext, mRes.getString(R.string.remove_file_tip), new TipDialog.ITipDialog() {
            @Override
            public void onConfirm() {
                // Collects the checked rows in list order and hands them to the presenter; with
                // nothing checked it still passes an empty list. The dialog is dismissed whatever
                // the presenter does.
                List<HistoryVoiceBean> list1 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    HistoryVoiceBean item = list.get(i);
                    if (item.isSelect()) {
                        list1.add(item);
                    }
                }
                LogUtils.log("全选格式：" + list1.size());
                presenter.onDeleteItem(list1);
                mTipDialog.onDismiss();
            }

            @Override
            public void onCancel() {
                mTipDialog.onDismiss();
            }
        });
        mTipDialog.show();
    }

    @Override
    public void getHistoryDataSuccess(ParrotListBean.VoiceBean voiceBean) {

        // Both the load-more spinner and the pull-to-refresh indicator are stopped first,
        // whichever of them started the request.
        baseQuickAdapter.loadMoreComplete();
        swiperefreshlayout.setRefreshing(false);

        // An empty or null page leaves the list and curPage unchanged and turns load-more off.
        if (voiceBean.list == null || voiceBean.list.size() == 0) {
            baseQuickAdapter.setEnableLoadMore(false);
        } else {
            list.addAll(voiceBean.list);
            // Page 1 hands the whole list to the adapter. Later pages are already in list, the
            // adapter's own data, so it is only told to redraw.
            if (curPage == 1) {
                baseQuickAdapter.replaceData(list);
            } else {
                baseQuickAdapter.notifyDataSetChanged();
            }

            // Example with count 25 and ten rows per page: after page 1 list holds 10, so curPage
            // becomes 2; after page 2 it becomes 3. Page 3 brings list to 25, which is not below
            // count, so load-more turns off.
            if (list.size() < voiceBean.count) {
                curPage++;
            } else {
                baseQuickAdapter.setEnableLoadMore(false);
            }
        }

    }

    /**
     * Warns with the given string resource, then fills the screen from the files in the local
     * record folder. Load-more is turned off because that folder has no further pages.
     */
    @Override
    public void resultFail(int resId) {
        ToastUtils.warning(mRes.getString(resId));

        //存储的文件夹中的所有录音数据
        List<HistoryVoiceBean> list = new ArrayList<>();
        File file1 = new File(FileUtils.getRecord_voice_path());
        File[] files = file1.listFiles();

        // When the folder is missing, listFiles returns null and the fallback list stays empty,
        // but the spinners are still stopped below.
        if (files != null && files.length > 0) {

            for (int i = 0; i < files.length; i++) {
                HistoryVoiceBean bean = new HistoryVoiceBean();
                String name = files[i].getName();
                bean.setLabel_name(name);
                // Oids are built from the file's index, so the third file (i = 2) gets "41102".
                bean.setOid("4110" + i);
                // What follows "record_" becomes the ctime; a name without it stays whole.
                int record = name.indexOf("record_");
                // Example: "record_abc.aac" gives ctime "abc.aac".
                bean.setCtime(record < 0 ? name : name.substring(record + "record_".length()));
                bean.setFile(files[i].getAbsolutePath());
                bean.setSelect(false);

                list.add(bean);
            }
        }

        baseQuickAdapter.loadMoreComplete();
        baseQuickAdapter.setEnableLoadMore(false);
        swiperefreshlayout.setRefreshing(false);

        // Files are appended after rows already loaded, so a failure on a later page keeps the
        // earlier rows on screen.
        this.list.addAll(list);
        if (curPage == 1) {
            baseQuickAdapter.replaceData(this.list);
        } else {
            baseQuickAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void deleteSuccess(List<HistoryVoiceBean> list1) {
        // removeAll drops every element of list equal to one in list1, as judged by
        // HistoryVoiceBean's equals. The presenter is then told to update before the adapter
        // redraws.
        list.removeAll(list1);

        presenter.onUpdateData();

        baseQuickAdapter.notifyDataSetChanged();//适配器更新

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

    @Override
    public void onPlayFinish(int prePosition, int curPosition, String id, String time) {

    }

    @Override
    public void onSeek(int prePosition, int curPosition, String id, String time) {

    }

    public void setSelectAll() {

        // Flips isALL and swaps the footer icon and text so they offer the opposite action next.
        if (isALL) {
            isALL = false;

            historical_foot_select_all_img.setBackgroundResource(R.drawable.select_all);
            historical_foot_select_all_txt.setText(mRes.getString(R.string.select_all));
        } else {
            isALL = true;
            historical_foot_select_all_img.setBackgroundResource(R.drawable.deselect_all);
            historical_foot_select_all_txt.setText(mRes.getString(R.string.deselect_all));
        }

        // Every row is set to the new state, so rows checked one by one are overwritten.
        // Rebuilding list from list1 keeps the same items in the same order.
        List<HistoryVoiceBean> list1 = new ArrayList<>();
        for (int i = 0, y = list.size(); i < y; i++) {
            HistoryVoiceBean item = list.get(i);
            if (isALL) {
                item.setSelect(true);
            } else {
                item.setSelect(false);
            }
            list1.add(item);
        }

        list.clear();
        list.addAll(list1);

        presenter.onUpdateData();

        baseQuickAdapter.notifyDataSetChanged();//适配器更新
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.onStopPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPausePlay();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A delete prompt still on screen is dismissed so it does not stay attached after the
        // fragment is destroyed.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }

        presenter.onRelease();
    }

}
