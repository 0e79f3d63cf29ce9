/*
 * Shows a paged history list of voice records for one pid and lets the user select and delete
 * them. The presenter loads pages through onGetHistoryData and reports back through
 * getHistoryDataSuccess, which appends rows and advances curPage. Refresh, re-showing the fragment
 * and load-more all feed that same call. A first item tap switches into selection mode
 * (isDeletel); later taps and the select-all footer set each record's select flag. The delete
 * footer asks for confirmation before handing the selected records to the presenter, whose
 * deleteSuccess callback removes them from list, and media playback is started, paused, stopped
 * and released through the presenter across the lifecycle.
 */
package com.zalsalia.qianzhou.photo.fragment.parrot;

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
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.photo.bean.ParrotListBean;
import com.zalsalia.qianzhou.photo.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.photo.contract.ParrotHistoricalListContract;
import com.zalsalia.qianzhou.photo.dialog.TipDialog;
import com.zalsalia.qianzhou.photo.presenter.ParrotHistoricalListPresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParrotHistoricalListFragment extends BaseFragment implements ParrotHistoricalListContract.IParrotHistoricalListView {
    /**
     * Shared instance handed out by getInstantiate; onDestroy clears it only when it still points
     * at the instance being destroyed.
     */
    private static ParrotHistoricalListFragment fragment;
    LinearLayout historical_foot_layout;
    LinearLayout historical_back;
    LinearLayout historical_foot_select_all_layout;
    LinearLayout historical_foot_del_layout;
    ImageView historical_cancel;
    ImageView historical_foot_select_all_img;
    TextView historical_foot_select_all_txt;
    RecyclerView recyclerView;
    private SwipeRefreshLayout swiperefreshlayout;
    BaseQuickAdapter baseQuickAdapter;
    /**
     * Rows shown by the adapter; refresh and re-showing clear and refill it, and selection changes
     * rewrite it in place before notifyDataSetChanged.
     */
    List<HistoryVoiceBean> list = new ArrayList<>();
    boolean isALL = false;
    ParrotHistoricalListPresenter presenter;
    TipDialog mTipDialog;
    /**
     * Page number the next onGetHistoryData call asks for; it starts at 1 and is only advanced by
     * getHistoryDataSuccess while fewer than info.count rows are loaded.
     */
    int curPage = 1;
    /**
     * True while the list is in selection mode: rows show their check icon and seek bar, item taps
     * select rows, and the footer and cancel button are visible.
     */
    boolean isDeletel = false;
    String pid;

    public ParrotHistoricalListFragment() {
    }

    public static ParrotHistoricalListFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotHistoricalListFragment();
        }
        return fragment;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_historical_list;
    }

    @Override
    public void initView(View view) {
        // The presenter is created here, so bindPresenter returns null for any call made before
        // initView has run.
        presenter = new ParrotHistoricalListPresenter(this, mContext);
        historical_foot_layout = (LinearLayout) view.findViewById(R.id.historical_foot_layout);
        historical_back = (LinearLayout) view.findViewById(R.id.historical_back);
        historical_foot_select_all_layout = (LinearLayout) view.findViewById(R.id.historical_foot_select_all_layout);
        historical_foot_del_layout = (LinearLayout) view.findViewById(R.id.historical_foot_del_layout);
        historical_cancel = (ImageView) view.findViewById(R.id.historical_cancel);
        historical_foot_select_all_img = (ImageView) view.findViewById(R.id.historical_foot_select_all_img);
        historical_foot_select_all_txt = (TextView) view.findViewById(R.id.historical_foot_select_all_txt);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        historical_cancel.setOnClickListener(this);
        historical_back.setOnClickListener(this);
        historical_foot_select_all_layout.setOnClickListener(this);
        historical_foot_del_layout.setOnClickListener(this);

        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 0, getResources().getColor(android.R.color.transparent)));
        // The adapter is constructed over the list field; the selection and delete paths edit that
        // field and then call notifyDataSetChanged.
        baseQuickAdapter = new BaseQuickAdapter<HistoryVoiceBean, BaseViewHolder>(R.layout.parrot_item_voice, list) {
            @Override
            protected void convert(BaseViewHolder helper, HistoryVoiceBean item) {
                RelativeLayout parrot_seekbar_layout = helper.getView(R.id.parrot_seekbar_layout);
                helper.setText(R.id.tv_voice_name, item.getLabel_name() + "(" + item.getOid() + ")");
                helper.setText(R.id.tv_voice_time, item.getCtime() + "");
                helper.setText(R.id.tv_total_time, item.duration);
                ImageView iv_check = helper.getView(R.id.iv_check);
                // Outside selection mode the check icon and seek bar are hidden and the presenter
                // attaches no row listeners; in selection mode the presenter wires the row and the
                // icon shows the drawable matching the row's select flag.
                if (!isDeletel) {
                    iv_check.setVisibility(View.GONE);
                    parrot_seekbar_layout.setVisibility(View.GONE);
                } else {
                    presenter.onSetOnClickListener(helper, item);
                    if (item.isSelect()) {
                        iv_check.setBackgroundResource(R.drawable.photo_select_v);
                    } else {
                        iv_check.setBackgroundResource(R.drawable.photo_select_g);
                    }
                    iv_check.setVisibility(View.VISIBLE);
                    parrot_seekbar_layout.setVisibility(View.VISIBLE);
                }
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(view1);
        baseQuickAdapter.setEnableLoadMore(true);
        // Load-more asks for curPage, which getHistoryDataSuccess has already advanced past the
        // last loaded page, then releases and re-creates the media player.
        baseQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.onGetHistoryData(curPage, pid);
                presenter.onRelease();
                presenter.onInitMediaPlayer();
            }
        }, recyclerView);
        // Pull-to-refresh restarts from page 1 with an empty list and re-enables load-more, since
        // an empty or final page earlier may have switched it off.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                list.clear();
                baseQuickAdapter.notifyDataSetChanged();
                presenter.onPutDownReresh();
                presenter.onGetHistoryData(curPage, pid);
                baseQuickAdapter.setEnableLoadMore(true);
            }
        });
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode a tap sets the select flag on every row whose id equals the
                // tapped row's id; it never clears a flag, so deselecting goes through select-all.
                // The list is rebuilt from the same objects in the same order.
                if (isDeletel) {
                    List<HistoryVoiceBean> list1 = new ArrayList<>();
                    HistoryVoiceBean info1 = list.get(position);
                    for (HistoryVoiceBean info : list) {
                        if (info1.getId().equals(info.getId())) {
                            info.setSelect(true);
                        }
                        list1.add(info);
                    }
                    list.clear();
                    list.addAll(list1);
                    presenter.onUpdateData();
                    baseQuickAdapter.notifyDataSetChanged();
                } else {
                    // The first tap only enters selection mode and shows the footer and cancel
                    // button; it does not select the tapped row.
                    isDeletel = true;
                    historical_back.setVisibility(View.GONE);
                    historical_foot_layout.setVisibility(View.VISIBLE);
                    historical_cancel.setVisibility(View.VISIBLE);
                }
                presenter.onUpdateData();
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // Initial load requests curPage, which is 1 on a fresh instance, and prepares the player.
        presenter.onGetHistoryData(curPage, pid);
        presenter.onInitMediaPlayer();
    }

    @Override
    public void onHidden(boolean hidden) {
        // When the fragment becomes visible again the list is reloaded from page 1, as
        // pull-to-refresh does, but without the onPutDownReresh call.
        if (!hidden) {
            curPage = 1;
            list.clear();
            baseQuickAdapter.notifyDataSetChanged();
            presenter.onGetHistoryData(curPage, pid);
            presenter.onInitMediaPlayer();
            baseQuickAdapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onPlayFinish(int alltime, int seekTime, String id, String type) {
    }

    @Override
    public void onSeek(int alltime, int seekTime, String id, String type) {
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks that PhotoCommon.isFastClick reports as too fast are ignored.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.historical_back:
                // Back posts a PARROT_RECORD_SHOW event carrying the current pid inside a
                // ParrotSoundBean.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setRecode("PARROT_RECORD_SHOW");
                ParrotSoundBean info = new ParrotSoundBean();
                info.setPid(pid);
                messageEvent.setObject(info);
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.historical_cancel:
                // Leaving selection mode hides the footer and cancel button; the select flags and
                // isALL keep their values.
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
            default:
                break;
        }
    }

    public void createPhotoTipDialog() {
        // Confirming collects the rows whose select flag is set and passes them to
        // presenter.onDeleteItem. The list field is not changed here and only shrinks when
        // deleteSuccess is called back; with nothing selected an empty list is passed.
        mTipDialog = new TipDialog(mContext, mRes.getString(R.string.remove_file_tip), new TipDialog.ITipDialog() {
            @Override
            public void onConfirm() {
                List<HistoryVoiceBean> list1 = new ArrayList<>();
                for (int i = 0; i < list.size(); ++i) {
                    HistoryVoiceBean info = list.get(i);
                    if (info.isSelect()) {
                        list1.add(info);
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
    public void getHistoryDataSuccess(ParrotListBean.VoiceBean info) {
        baseQuickAdapter.loadMoreComplete();
        swiperefreshlayout.setRefreshing(false);
        // An empty or null page turns load-more off and returns without changing curPage.
        if (info.list == null || info.list.size() == 0) {
            baseQuickAdapter.setEnableLoadMore(false);
            return;
        }
        // Page 1 is added to list and replaces the adapter data; later pages are appended through
        // addData.
        if (curPage == 1) {
            list.addAll(info.list);
            baseQuickAdapter.replaceData(list);
        } else {
            baseQuickAdapter.addData(info.list);
        }
        // Example: with info.count 25 and 10 rows loaded, 10 < 25, so curPage moves from 1 to 2
        // for the next load-more; once 25 rows are loaded, load-more is switched off and curPage
        // stays put.
        if (list.size() < info.count) {
            curPage++;
        } else {
            baseQuickAdapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void resultFaild(String msg) {
        ToastUtil.warning(msg);
    }

    @Override
    public void deleteSuccess(List<HistoryVoiceBean> list1) {
        // Removes the records reported as deleted from list using removeAll, then redraws the
        // rows.
        list.removeAll(list1);
        presenter.onUpdateData();
        baseQuickAdapter.notifyDataSetChanged();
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

    public void setSelectAll() {
        // Each press flips isALL and swaps the footer icon and label, then sets every row's select
        // flag to the new isALL value; single-row taps never change isALL.
        if (isALL) {
            isALL = false;
            historical_foot_select_all_img.setBackgroundResource(R.drawable.select_all);
            historical_foot_select_all_txt.setText(mRes.getString(R.string.select_all));
        } else {
            isALL = true;
            historical_foot_select_all_img.setBackgroundResource(R.drawable.deselect_all);
            historical_foot_select_all_txt.setText(mRes.getString(R.string.deselect_all));
        }
        List<HistoryVoiceBean> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            HistoryVoiceBean info = list.get(i);
            if (isALL) {
                info.setSelect(true);
            } else {
                info.setSelect(false);
            }
            list1.add(info);
        }
        list.clear();
        list.addAll(list1);
        presenter.onUpdateData();
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is stopped here and paused in onPause, both through the presenter.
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
        // Dismisses a confirmation dialog that is still open so it does not outlive the fragment,
        // then releases the presenter's player.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        presenter.onRelease();
        // Clears the shared instance only if it is this one, so a newer instance from
        // getInstantiate is kept.
        if (fragment == this) {
            fragment = null;
        }
    }
}
