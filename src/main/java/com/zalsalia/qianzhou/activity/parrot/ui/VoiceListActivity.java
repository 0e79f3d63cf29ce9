/*
 * Shows the history of uploaded voice files for the id passed under "data", in a paged list with
 * pull-to-refresh, and lets the user delete single or selected files. The adapter's data is the
 * list field, and page holds the next page to request; getHistoryDataSuccess appends each response
 * and turns load-more off once count is reached. A delete-mode flag, toggled from the title's
 * right text, decides whether rows show checkboxes and what a tap does. The presenter handles
 * fetching, deleting, row clicks and playback, and the lifecycle methods pause, stop and release
 * its player.
 */
package com.zalsalia.qianzhou.activity.parrot.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.VoiceListContract;
import com.zalsalia.qianzhou.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.bean.ParrotListBean;
import com.zalsalia.qianzhou.presenter.Activity.VoiceHistoryPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceListActivity extends BaseMvpActivity<VoiceHistoryPresenter,VoiceListContract.View> implements VoiceListContract.View,View.OnClickListener {

    private SwipeRefreshLayout swiperefreshlayout;
    /**
     * Data handed to the adapter; each change to it is followed by notifyDataSetChanged or
     * replaceData so the rows match.
     */
    private List<HistoryVoiceBean> list = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and advances only after a non-empty response that
     * leaves more items to load.
     */
    int page = 1;
    /**
     * Delete mode: rows show checkboxes, and a tap toggles selection instead of offering a single
     * delete.
     */
    boolean isDeletel = false;
    //全选
    private CheckBox checkboxAll;
    private View relBottom;
    private String pid;

    @Override
    public void initParms(Bundle parms) {
        customTitle =getString(R.string.history_file);
        pid = getIntent().getStringExtra("data");
    }

    @Override
    public void initView(final View view) {
        setRightText(getString(R.string.delete));
        checkboxAll = (CheckBox) findViewById(R.id.checkAll);
        relBottom = findViewById(R.id.relBottom);
        list.clear();
        setTitleBoobarColorNewStayle();
        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, RecyclerView.HORIZONTAL, 0,
                getResources().getColor(android.R.color.transparent)));
        baseQuickAdapter = new BaseQuickAdapter<HistoryVoiceBean, BaseViewHolder>(R.layout.item_voice, list) {
            @Override
            protected void convert(BaseViewHolder helper, final HistoryVoiceBean item) {
                // The presenter attaches the row's own click handlers each time a row is bound.
                presenter.onSetOnClickListener(helper, item);
                helper.setText(R.id.tvVoiceName, item.label_name + "(" + item.oid + ")");
                helper.setText(R.id.tvTime, "" + item.ctime);
                helper.setText(R.id.tvTotalTime, item.duration);
                helper.setText(R.id.tvTotalTime2, item.duration);

                CheckBox checkBox = helper.getView(R.id.checkboxSelect);
                // Checkbox visibility and state are set on every bind because rows are reused;
                // item.select, not the widget, holds the selection.
                if (isDeletel) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                if (item.select) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        View noDataView = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(noDataView);
        baseQuickAdapter.setEnableLoadMore(true);
    }

    @Override
    public void setOnClickListener() {
        baseQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loading the next page also releases and re-creates the presenter's player.
                presenter.onGetHistoryData(page,pid);
                presenter.onRelease();
                presenter.onInitMediaPlayer();
            }
        }, recyclerView);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to page 1 and empties the list before the request. It also
                // re-enables the load-more that the last page may have turned off.
                page = 1;
                list.clear();
                baseQuickAdapter.notifyDataSetChanged();
                presenter.onPutDownReresh();
                presenter.onGetHistoryData(page,pid);
                baseQuickAdapter.setEnableLoadMore(true);
            }
        });

        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // In delete mode a tap toggles the row's checkbox and the item's selection.
                // Outside delete mode it offers to delete just that item.
                if (isDeletel) {//删除选择
                    ((CheckBox) view.findViewById(R.id.checkboxSelect)).performClick();
                    list.get(position).select = !list.get(position).select;

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("温馨提示");
                    builder.setNegativeButton("删除该历史文件", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The single item goes through the same onDeleteItem path as a
                            // multi-selection, wrapped in a one-item list.
                            List<HistoryVoiceBean> deletelList = new ArrayList<>();
                            deletelList.add(list.get(position));
                            presenter.onDeleteItem(deletelList);
                            relBottom.setVisibility(View.VISIBLE);
                        }
                    });
                    builder.show();
                }
            }
        });
        findViewById(R.id.lineSelectAll).setOnClickListener(this);
        findViewById(R.id.checkAll).setOnClickListener(this);
        findViewById(R.id.tvDelect).setOnClickListener(this);
        findViewById(R.id.tvRight).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        presenter.onGetHistoryData(page,pid);
        presenter.onInitMediaPlayer();
    }

    @Override
    public void onPlayFinish(int currentPosition, int duration, String maxTime, String nowTime) {

    }

    @Override
    public void onSeek(int currentPosition, int maxPosition, String maxTime, String nowTime) {

    }

    @Override
    public VoiceHistoryPresenter getPresenter() {
        return new VoiceHistoryPresenter();
    }

    @Override
    public void getHistoryDataSuccess(ParrotListBean.VoiceBean bean) {
        // The loading and refresh indicators stop first, so they stop even on an empty response;
        // an empty response leaves page and load-more unchanged.
        baseQuickAdapter.loadMoreComplete();
        swiperefreshlayout.setRefreshing(false);
        if (bean.list == null || bean.list.size() == 0) {
            return;
        }
        list.addAll(bean.list);
        // The first page goes through replaceData; later pages are already in list and only need a
        // redraw.
        if (page == 1) {
            baseQuickAdapter.replaceData(list);
        } else {
            baseQuickAdapter.notifyDataSetChanged();
        }
        // More pages remain while fewer items are held than count reports. With page 2 loaded and
        // 20 of 25 held, page becomes 3; reaching 25 turns load-more off.
        if (list.size() < bean.count) {
            page++;
        } else {
            baseQuickAdapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void deleteSuccess(List<HistoryVoiceBean> data) {
        // Items handed back by the presenter are removed from the list, and the rows are redrawn.
        list.removeAll(data);
        presenter.onUpdateData();
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_voice_list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.checkAll://全选
                // This branch only marks items selected; leaving delete mode through the right
                // text is what clears the selection.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).select = true;
                }
                presenter.onUpdateData();
                baseQuickAdapter.notifyDataSetChanged();

                break;
            //全选
            case R.id.lineSelectAll:
                // Tapping the row around the checkbox clicks it, reaching the same select-all
                // branch.
                checkboxAll.performClick();
                break;
            case R.id.tvDelect://删除
                // Collects the selected items in list order; the list passed to onDeleteItem may
                // be empty.
                List<HistoryVoiceBean> selectBean = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    HistoryVoiceBean bean = list.get(i);
                    if (bean.select) {
                        selectBean.add(bean);
                    }
                }
                LogUtils.log("全选格式：" + selectBean.size());
                presenter.onDeleteItem(selectBean);
                break;
            //切换删除模式
            case R.id.tvRight:
                // Entering delete mode shows the bottom bar and sets the right text to cancel.
                // Leaving it hides the bar and clears every selection.
                if (!isDeletel) {
                    relBottom.setVisibility(View.VISIBLE);
                    setRightText(getString(R.string.cancel));
                } else {
                    relBottom.setVisibility(View.GONE);
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).select = false;
                    }
                    setRightText(getString(R.string.delete));
                }
                isDeletel = !isDeletel;
                // The redraw makes the rows show or hide their checkboxes for the new mode.
                presenter.onUpdateData();
                baseQuickAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped on stop and paused on pause, and onDestroy releases the player.
        presenter.onStopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPausePlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onRelease();
    }
}
