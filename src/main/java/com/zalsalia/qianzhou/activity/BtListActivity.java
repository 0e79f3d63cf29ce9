/*
 * Shows nearby Bluetooth devices as rows in one shared list, filled from three sources:
 * back-to-back BleManager scans started in doBusiness, classic discovery started from the search
 * button and reported to the searchDevices receiver, and the onLeScan callback. Every source adds
 * BTlistBean rows to list and then hands list to the adapter with replaceData. BLE scan results
 * are merged by MAC with a per-row sighting count, while discovery clears the list first and then
 * appends each found device. A long-press stops further BLE rescans and offers to connect to that
 * row's MAC through BleManager. onDestroy stops scanning and unregisters the receiver.
 */
package com.zalsalia.qianzhou.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.entity.BTlistBean;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BtListActivity extends BaseActivity implements View.OnClickListener, BluetoothAdapter.LeScanCallback {

    private RecyclerView recyclerView;
    private TextView tvSearch;
    private BaseQuickAdapter baseQuickAdapter;
    /**
     * Rows on screen; the adapter is built on this same object, and the BLE scan merge, the
     * discovery receiver, onLeScan and the long-press handler all read or change it, the last one
     * by adapter position.
     */
    ArrayList<BTlistBean> list = new ArrayList<>();
    private BluetoothAdapter adapter;
    /**
     * Raw list of BluetoothDevice objects already reported to onLeScan, kept only so the same
     * device is not added twice from that callback.
     */
    ArrayList listBel = new ArrayList();
    /**
     * While true, every finished scan starts the next one from onScanFinished. The long-press
     * handler and onDestroy set it false, so the scan already running completes and no new one
     * starts.
     */
    boolean isScan = true;

    @Override
    public void initParms(Bundle parms) {
        list.clear();
        listBel.clear();
        customTitle = "蓝牙列表";
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext
                , 0, 0, getResources().getColor(android.R.color.transparent)));

        baseQuickAdapter = new BaseQuickAdapter<BTlistBean, BaseViewHolder>(R.layout.item_bt, list) {

            @Override
            protected void convert(BaseViewHolder helper, BTlistBean item) {
                helper.setText(R.id.name, "名称：" + item.getName());
                helper.setText(R.id.mac, "Mac: " + item.getMac());
                // countt is the number of BLE scan rounds in which this MAC was reported; rows
                // added by discovery or onLeScan never set it here.
                helper.setText(R.id.type, "扫描次数：" + "                     " + item.getCountt());
                helper.setText(R.id.rssi, "信号强度：" + item.getRssi());

            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        View ema_view = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(ema_view);
        baseQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {

                // Set before the dialog opens, so rescanning stops even if the user cancels;
                // nothing in this class sets it back to true, so no further BLE scan rounds start
                // for the rest of this activity.
                isScan = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(BtListActivity.this);
                builder.setTitle("是否连接该蓝牙");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                            // The MAC comes from list when the button is tapped, using the
                            // position captured at the long-press, so if discovery or the last
                            // scan round changed the list in between, that position's current row
                            // is used.
                            BleManager.getInstance().connect(list.get(position).getMac(), new BleGattCallback() {
                                // All four connection callbacks only log; this activity keeps no
                                // connection state.
                                @Override
                                public void onStartConnect() {
                                    LogUtils.log("开始连接");

                                }

                                @Override
                                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                                    LogUtils.log("连接失败");

                                }

                                @Override
                                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                    LogUtils.log("连接成功");

                                }

                                @Override
                                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                                    LogUtils.log("断开连接");

                                }
                            });


                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                return false;
            }
        });

        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvSearch.setVisibility(View.VISIBLE);
        // Kept for classic discovery in startBtSearch and for stopping the LE scan in onDestroy.
        adapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered here and unregistered in onDestroy; it receives found devices and the start
        // and end of classic discovery.
        registerReceiver(searchDevices, filter);
    }

    @Override
    public void setOnClickListener() {
        // tvSearch is found in initView, so this depends on initView having run first.
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void doBusiness(final Context mContext) {
        // Starts one scan round; onScanFinished calls doBusiness again while isScan is true, so
        // rounds run one after another and each round's results are merged into list.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice bleDevice) {

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Merge example: round one reports A and B, giving rows A(1) and B(1); round two
                // reports A and C, so A becomes 2 and C is appended with 1.
                for (int i = 0; i < scanResultList.size(); i++) {
                    BleDevice bleDevice = scanResultList.get(i);
                    LogUtils.log("  收拾：" + new Gson().toJson(bleDevice));

                    // For an empty list the search below could not match, so the else branch
                    // builds the new row directly with the same fields.
                    if (list.size() > 0) {
                        boolean isContains = false;
                        int pos = -1;
                        for (int j = 0; j < list.size(); j++) {
                            BTlistBean bTlistBean = list.get(j);
                            // Matching is by exact MAC string, so rows added by discovery, which
                            // also carry a MAC, get their count raised here too.
                            if (bleDevice.getMac().equals(bTlistBean.mac)) {
                                isContains = true;
                                pos = j;
                                break;
                            }
                        }
                        if (isContains) {
                            // Only the count changes on a repeat; name and rssi stay as first
                            // seen, and set stores the same mutated object back.
                            BTlistBean bTlistBean = list.get(pos);
                            bTlistBean.countt += 1;
                            list.set(pos, bTlistBean);
                            LogUtils.log("搜索结束01：" + scanResultList.size());
                        } else {
                            BTlistBean bTlistBean = new BTlistBean();
                            bTlistBean.countt = 1;
                            bTlistBean.rssi = bleDevice.getRssi() + "";
                            // type holds the BleDevice key here but the numeric device type in
                            // onLeScan.
                            bTlistBean.type = bleDevice.getKey();
                            bTlistBean.mac = bleDevice.getMac();
                            bTlistBean.name = bleDevice.getName();
                            list.add(bTlistBean);
                            LogUtils.log("搜索结束02：" + scanResultList.size());
                        }

                    } else {

                        BTlistBean bTlistBean = new BTlistBean();
                        bTlistBean.countt = 1;
                        bTlistBean.rssi = bleDevice.getRssi() + "";
                        bTlistBean.type = bleDevice.getKey();
                        bTlistBean.mac = bleDevice.getMac();
                        bTlistBean.name = bleDevice.getName();
                        list.add(bTlistBean);
                        LogUtils.log("搜索结束03：" + scanResultList.size());
                    }
                }

                // The adapter is refreshed once per round, after the whole batch is merged.
                baseQuickAdapter.replaceData(list);
                // keep scanning until an item has been long-pressed
                if(isScan){
                    doBusiness(mContext);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isScan = false;
        // This stops the LE scan that used this activity as its LeScanCallback. The null check
        // covers a device without Bluetooth.
        if (adapter != null)
            adapter.stopLeScan(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example if initView never ran; the catch only logs it.
        try {
            if (searchDevices != null)
                this.unregisterReceiver(searchDevices);
        } catch (Exception e) {
            LogUtils.log("异常");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                // The button stays disabled until the receiver gets ACTION_DISCOVERY_FINISHED; if
                // a discovery is already running, startBtSearch does nothing and the end of that
                // running discovery re-enables it.
                v.setClickable(false);
                startBtSearch();
                break;
        }
    }

    private void startBtSearch() {
        // A new discovery wipes every row, including BLE rows and their counts.
        if (!adapter.isDiscovering()) {
            list.clear();
            baseQuickAdapter.replaceData(list);
            adapter.startDiscovery();
        }
    }

    private BroadcastReceiver searchDevices = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                ParcelUuid[] uuids = device.getUuids();
                for (int i = 0; uuids != null && i < uuids.length; i++) {
                    uuids[i].getUuid();
                }
                BTlistBean bTlistBean = new BTlistBean();
                bTlistBean.name = device.getName();
                bTlistBean.mac = device.getAddress();
                // Each ACTION_FOUND appends a row with only name and MAC, without checking for an
                // existing row, so a device reported twice in one discovery shows twice.
                list.add(bTlistBean);
                baseQuickAdapter.replaceData(list);
                LogUtils.log("BTname:" + bTlistBean.name + "    BTArddress:" + bTlistBean.mac +
                        "   State:" + device.getBondState() + "  type:" + device.getType() + "    GSON:" + new Gson().toJson(device));


            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                tvSearch.setText("正在扫描...");
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // Re-enables the button disabled in onClick.
                tvSearch.setText("扫描完成");
                tvSearch.setClickable(true);
            }
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.ac_bt_list;
    }


    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device != null) {
            LogUtils.log("device :name:" + device.getName() + "    Address:" + device.getAddress() + "      Type:" + device.getType() + "   信号强度：" + rssi);

            // Rows are deduplicated through listBel, which compares BluetoothDevice objects by
            // address, but not against rows from the other sources, so a MAC already listed by a
            // scan or discovery is added again.
            if (!listBel.contains(device)) {
                listBel.add(device);
                BTlistBean bTlistBean = new BTlistBean();
                bTlistBean.name = device.getName();
                bTlistBean.mac = device.getAddress();
                bTlistBean.type = device.getType() + "";
                bTlistBean.rssi = Integer.toString(rssi);
                list.add(bTlistBean);
                baseQuickAdapter.replaceData(list);
            }
        } else
            LogUtils.log("device  null");

        LogUtils.log("");
    }


    private BluetoothGattCallback GattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }
    };


}
