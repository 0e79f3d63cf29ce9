/*
 * Lists stored network request records in a single-column RecyclerView. Records are read once, as
 * a JSON array saved in SharedPreferences under "LogRecoard", parsed with Gson and appended to the
 * list that backs the adapter. Each row shows the row position, URL, formatted time, code and
 * message, and an empty-state view appears when nothing is stored.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.entity.LogRecoard;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.TimeUtiles;

import java.util.ArrayList;
import java.util.List;

public class NetLogRecordActivity extends BaseActivity {
    private BaseQuickAdapter baseQuickAdapter;
    private RecyclerView recyclerView;
    private List<LogRecoard> list = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.ac_net_log_record;
    }

    @Override
    public void initParms(Bundle parms) {
        customTitle = "访问日志记录";
    }

    @Override
    public void initView(View view) {
        // The adapter must exist before onGetData runs, because loading the records ends with
        // notifyDataSetChanged on it.
        initView();
        onGetData();
    }

    private void onGetData() {
        // A missing or empty value leaves the list empty, so only the empty view is shown.
        String st = SharedPreferencesUtils.getString("LogRecoard");
        if (!TextUtils.isEmpty(st)) {
            // A TypeToken is needed so Gson builds LogRecoard objects instead of generic maps for
            // the list elements.
            List<LogRecoard> list2 = new Gson().fromJson(st, new TypeToken<ArrayList<LogRecoard>>() {
            }.getType());
            // The adapter was built around this same list object, so adding to it and notifying is
            // enough to show the rows.
            list.addAll(list2);
            baseQuickAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, 0, 0, this.getResources().getColor(android.R.color.transparent)));
        // A span count of 1 in the grid manager above, with a transparent divider, gives a plain
        // vertical list.
        baseQuickAdapter = new BaseQuickAdapter<LogRecoard, BaseViewHolder>(R.layout.item_text, list) {
            @Override
            protected void convert(BaseViewHolder helper, LogRecoard item) {
                        // The number shown is the row's layout position, counted from 0; the time
                        // is converted with TimeUtiles.stampToTime.
                        helper.setText(R.id.tvName,helper.getLayoutPosition()+"  "+ item.url+"\n"+
                        "time:"+ TimeUtiles.stampToTime(item.time)+"  code:"+item.code+"  mes:"+item.mes);
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        // Inflated without a parent and handed to the adapter, which shows it in place of the rows
        // while the list is empty.
        View v = LayoutInflater.from(this).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(v);

    }

    @Override
    public void doBusiness(Context mContext) {

    }


    @Override
    public void setOnClickListener() {

    }


}
