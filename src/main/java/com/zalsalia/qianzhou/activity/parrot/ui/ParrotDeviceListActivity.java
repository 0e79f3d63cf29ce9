/*
 * Lists the account's devices as pid strings fetched by the presenter and lets the user delete
 * one. Tapping a row asks for confirmation, then passes that row's pid to
 * presenter.onDeltelDevice. On success the pid is removed from the shared list, the adapter
 * refreshes and UNBIND_PID is posted without a payload, which ParrotActivity handles by finishing.
 * A failure shows the presenter's message in a dialog.
 */
package com.zalsalia.qianzhou.activity.parrot.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.PrrotDeviceListContract;
import com.zalsalia.qianzhou.presenter.Activity.ParrotDeviceListPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 鹦鹉设备列表
 */

public class ParrotDeviceListActivity extends BaseMvpActivity<ParrotDeviceListPresenter, PrrotDeviceListContract.View> implements PrrotDeviceListContract.View {

    /**
     * Backing list handed to the adapter, so rows change by editing this list and then calling
     * notifyDataSetChanged.
     */
    private ArrayList<String> list;


    @Override
    public ParrotDeviceListPresenter getPresenter() {
        return new ParrotDeviceListPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        list = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerView);
        // A one-column grid makes a plain vertical list.
        GridLayoutManager mLinearLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // A 1-pixel transparent divider adds only spacing between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(android.R.color.transparent)));

        baseQuickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text, list) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tvName,item);
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        // The empty view replaces the list whenever it holds no pids.
        baseQuickAdapter.setEmptyView(mView);


        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("是否删除设备");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The pid is taken at the position tapped when the dialog opened.
                        presenter.onDeltelDevice(list.get(position));
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.show();
            }
        });



    }

    @Override
    public void doBusiness(Context mContext) {
        presenter.onGetPrrotDeviceList();
    }


    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onGetDeviceListSuccess(List<String> mArrayList) {
        LogUtils.log("获取列表成功:"+mArrayList.size());
        // Results are appended; the only fetch is in doBusiness, so the list starts empty.
        list.addAll(mArrayList);
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetDeviceListFail() {

    }

    @Override
    public void onUnBindSuccess(String pid) {
        // remove(Object) drops the first entry equal to the pid, or nothing if absent.
        list.remove(pid);
        baseQuickAdapter.notifyDataSetChanged();
        ToastUtil.success("删除该设备成功");

        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.UNBIND_PID);
    }


    @Override
    public void onUnBindFail(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("温馨提示");
        builder.setMessage(s);
        builder.setPositiveButton("确定",null);
        builder.show();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_prrot_device_list;
    }
}
