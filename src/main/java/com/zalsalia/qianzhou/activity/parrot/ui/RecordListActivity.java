/*
 * Shows the recording files the presenter finds as a one-column list and lets the user either pick
 * one or manage them. A plain tap finishes the activity with the chosen file's path as the
 * RESULT_OK extra "data". A long press enters edit mode, where taps toggle an item in listSelect,
 * the select-all row toggles every item, and the delete action removes the selected files from
 * disk. The isEdit flag, list and listSelect together decide how each row is drawn, so each change
 * to them is followed by an adapter notify that redraws the checkboxes.
 */
package com.zalsalia.qianzhou.activity.parrot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.RecordListContract;
import com.zalsalia.qianzhou.entity.FileBean;
import com.zalsalia.qianzhou.presenter.Activity.RecordListPresent;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordListActivity extends BaseMvpActivity<RecordListPresent, RecordListContract.View> implements RecordListContract.View, View.OnClickListener {
    /**
     * Backing list handed to the adapter; it is refilled in place rather than replaced, so the
     * adapter keeps seeing the same instance.
     */
    List<FileBean> list = new ArrayList<>();
    /**
     * Holds references taken from list; contains and remove depend on FileBean's equals, which is
     * identity unless FileBean overrides it.
     */
    List<FileBean> listSelect = new ArrayList<>();
    /**
     * Changed only through onChangView; read by convert and both item listeners to choose between
     * picking and selecting.
     */
    boolean isEdit = false;
    private View relBottom;
    private CheckBox checkAll;
    TextView tvSelectAll;

    /**
     * The "data" string is passed unchanged to presenter.onGetFileList in doBusiness.
     */
    public static Intent toThis(Context context, String data) {
        Intent intent = new Intent(context, RecordListActivity.class);
        intent.putExtra("data", data);
        return intent;
    }


    @Override
    public RecordListPresent getPresenter() {
        return new RecordListPresent();
    }


    @Override
    public void initView(View rootView) {
        this.customTitle = "本地历史文件";
        this.setRightText(getString(R.string.cancel));
        // The cancel text stays hidden until onChangView shows it on entering edit mode.
        tvRight.setVisibility(View.GONE);
        this.setTitleBoobarColorNewStayle();
        relBottom = findViewById(R.id.relBottom);
        checkAll = findViewById(R.id.checkAll);
        tvSelectAll = findViewById(R.id.tvSelectAll);
        recyclerView = findViewById(R.id.recyclerView);

        // A span count of 1 makes the grid a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(android.R.color.transparent)));

        baseQuickAdapter = new BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.item_voice_sd, list) {
            @Override
            protected void convert(BaseViewHolder holder, FileBean item) {
                CheckBox checkboxSelect = holder.getView(R.id.checkboxSelect);
                // Rows are recycled, so the checkbox must be set both ways each time: shown and
                // matched to listSelect in edit mode, hidden and unchecked otherwise.
                if (isEdit) {
                    checkboxSelect.setVisibility(View.VISIBLE);
                    if (listSelect.contains(item)) {
                        checkboxSelect.setChecked(true);
                    } else {
                        checkboxSelect.setChecked(false);

                    }
                } else {
                    checkboxSelect.setVisibility(View.GONE);
                    checkboxSelect.setChecked(false);

                }
                // If building the labels throws, the name falls back to the last path segment
                // without ".mp3", e.g. "/a/b/rec1.mp3" shows "rec1", and the time is blanked.
                try {
                    holder.setText(R.id.tvTime, "时间：" + item.creatTime);
                    if ("record_".startsWith(item.name)) {
                        holder.setText(R.id.tvVoiceName, "名称：QZ" + item.name);
                    } else {
                        holder.setText(R.id.tvVoiceName, "名称：" + item.name);
                    }
                } catch (Exception e) {
                    String path = item.path;
                    holder.setText(R.id.tvVoiceName, path.substring(path.lastIndexOf("/") + 1).replace(".mp3", ""));
                    holder.setText(R.id.tvTime, "");
                    LogUtils.error("文件出现异常  下标：" + holder.getAdapterPosition());
                }

            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        View notDataView = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(notDataView);

        // 设置是否可以加载更多
        baseQuickAdapter.setEnableLoadMore(true);
        baseQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press only acts outside edit mode: the pressed item starts the selection,
                // and onIsEditFile turns edit mode on when the list is non-empty, so every row is
                // redrawn to show its checkbox.
                if (!isEdit) {
                    listSelect.add(list.get(position));
                    onIsEditFile();
                    if (isEdit) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode only the tapped row is rebound, then the select-all checkbox is
                // recomputed from the new selection size.
                if (isEdit) {
                    if (listSelect.contains(list.get(position))) {
                        listSelect.remove(list.get(position));
                    } else {
                        listSelect.add(list.get(position));
                    }
                    adapter.notifyItemChanged(position);
                    onIsSelectAll();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", list.get(position).path);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }


            }
        });
    }


    @Override
    public int bindLayout() {
        return R.layout.ac_record_list;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void setOnClickListener() {
        tvRight.setOnClickListener(this);
    }


    @Override
    public void doBusiness(Context mContext) {
        // Loading is asynchronous through the presenter; results come back in onGetListSuccessful.
        presenter.onGetFileList(getIntent().getStringExtra("data"));
    }


    @Override
    public void onGetListSuccessful(List<FileBean> list) {
        // Clear then addAll keeps the adapter's list reference valid; the whole list is redrawn
        // because any row may have changed.
        this.list.clear();
        this.list.addAll(list);
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIsEditFile() {
        // Edit mode is entered only when there is something to select.
        if (list.size() == 0) {
            onChangView(View.GONE, false);
        } else {
            onChangView(View.VISIBLE, true);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineSelectAll:
                // Toggles by size, e.g. with 2 of 5 selected all 5 become selected, and with 5 of
                // 5 the selection is emptied.
                if (!(listSelect.size() == list.size())) {
                    listSelect.clear();
                    listSelect.addAll(list);
                } else {
                    listSelect.clear();
                }
                baseQuickAdapter.notifyDataSetChanged();
                onIsSelectAll();
                break;
            case R.id.tvDelect:
                if (listSelect.size() != 0) {
                    // Only files whose delete() returns true leave the list; files that fail stay
                    // listed, but the selection is cleared either way.
                    for (FileBean fileBean : listSelect) {
                        if (new File(fileBean.path).delete()) {
                            list.remove(fileBean);
                            baseQuickAdapter.notifyDataSetChanged();
                        }
                    }
                    listSelect.clear();
                }
                // When nothing is left, a simulated cancel tap leaves edit mode and hides the
                // bottom bar.
                if (list.size() == 0) {
                    tvRight.performClick();
                }
                break;
            // Cancel leaves edit mode, drops the selection and redraws rows so the checkboxes
            // disappear.
            case R.id.tvRight:
                onChangView(View.GONE, false);
                listSelect.clear();
                baseQuickAdapter.notifyDataSetChanged();
                onIsSelectAll();
                break;
        }
    }

    private void onIsSelectAll() {
        // Compares counts only, so an empty list with an empty selection (0 == 0) shows as all
        // selected.
        if (listSelect.size() == list.size()) {
            checkAll.setChecked(true);
            tvSelectAll.setTextColor(ContextCompat.getColor(mContext, R.color.mainColor));
        } else {
            checkAll.setChecked(false);
            tvSelectAll.setTextColor(ContextCompat.getColor(mContext, R.color.chat_text_color));
        }
    }

    /**
     * One visibility value drives both the cancel text and the bottom bar, and the edit flag is
     * set alongside it.
     */
    private void onChangView(int showEdit, boolean isEdit) {
        tvRight.setVisibility(showEdit);
        relBottom.setVisibility(showEdit);
        this.isEdit = isEdit;
    }
}
