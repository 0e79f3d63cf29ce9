/*
 * Drives a connected BLE device from a test screen: it connects, enables notifications on the
 * configured service and characteristic, and sends one-byte-pair commands through
 * GlobalConfiguration.onSendCMD. Replies arrive as hex text in onCharacteristicChanged, which
 * tells header, whole, split and card frames apart. A header sets the expected payload length and
 * asks the device to start sending. Each data frame, whole or rebuilt from buffered fragments, is
 * checked in validationData, and its payload is added to valueStr. Once the byte count matches the
 * header, getEquipentDataBean parses the payload into list. The button handlers send each command
 * by hand, reconnect or disconnect.
 */
package com.zalsalia.qianzhou.activity;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.bean.EquipmentDataBean;
import com.zalsalia.qianzhou.enumean.ProtocolEnum;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.StringToHex;
import com.zalsalia.qianzhou.utils.ToastUtil;
import com.zalsalia.qianzhou.utils.YiHuo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 命令测试
 */

public class CmdTestActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvUuid;
    private TextView conect;
    private TextView tvNotify;
    private TextView tvWrite;
    /**
     * Device from the launching intent's "data" extra; every connect, notify, write and disconnect
     * call targets it, so it must be non-null before initView reads its MAC.
     */
    private BleDevice bleDevice;
    /**
     * Parsed equipment records, filled by getEquipentDataBean from finished transfers and card
     * frames, and emptied when a new transfer is requested from butSendData.
     */
    List<EquipmentDataBean> list =new ArrayList<>();
    /**
     * Hex fragments of a data frame split across notifications, kept in arrival order until a
     * fragment ending in "5d" closes the frame.
     */
    List<String> listItem =new ArrayList<>();
    List<String> listCmd =new ArrayList<>();
    /**
     * Hex payload gathered so far for the current transfer, two characters per byte; reset by each
     * "5baa" header.
     */
    String valueStr="";
    /**
     * Payload size in bytes announced by the last header; the transfer is complete when valueStr
     * holds twice this many hex characters.
     */
    int valueLen=0;
    @Override
    public int bindLayout() {
        return R.layout.ac_cmd_test;
    }

    @Override
    public void initParms(Bundle parms) {
        // Gson logging shows which device was handed over before any connection is tried.
        bleDevice = getIntent().getParcelableExtra("data");
        LogUtils.log(new Gson().toJson(bleDevice));
    }

    @Override
    public void initView(View view) {
        tvUuid = findViewById(R.id.uuid_write);
        conect = findViewById(R.id.conect);
        String content = "MAC:" + bleDevice.getMac();
        tvUuid.setText(content + "\n" + "识别标识：" + GlobalConfiguration.UUID + "\n" + " uuid_service: " + GlobalConfiguration.SERVICE_UUID + "\n" + " notify_uuid: " + GlobalConfiguration.NOTIFY_UUID + "\n" + " write_uuid: " + GlobalConfiguration.WRITE_UUID);
        tvNotify = findViewById(R.id.tvNotify);
        tvWrite = findViewById(R.id.tvWrite);
        // Starts each screen with no records, no buffered fragments and no queued commands.
        list.clear();
        listCmd.clear();
        listItem.clear();
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void doBusiness(final Context mContext) {
        // The whole connect-and-listen flow is skipped for the PARROT protocol, so the screen then
        // only shows the identifiers.
        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.PARROT) {
            return;
        }
        // Connection state is shown in the conect text view on success, failure and disconnect.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogUtils.log("onConnectFail");
                ToastUtil.showToast("连接失败");
                conect.setText("连接失败");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                ToastUtil.showToast("连接成功");
                conect.setText("连接成功");

                //连接成功后，设置通知
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs one second after the connection succeeds. Commands are sent only
                        // once the notify subscription succeeds, because every device reply is
                        // read in onCharacteristicChanged.
                        BleManager.getInstance().notify(
                                bleDevice,
                                GlobalConfiguration.SERVICE_UUID,
                                GlobalConfiguration.NOTIFY_UUID,
                                new BleNotifyCallback() {

                                    @Override
                                    public void onNotifySuccess() {
                                        LogUtils.log("onNotifySuccess");
                                        // First command of a session, sent only after
                                        // notifications are on, so any reply to it can be
                                        // received.
                                        sendCMD(GlobalConfiguration.playBleLink.VALUE_1, GlobalConfiguration.playBleLink.VALUE_2, GlobalConfiguration.TYPE_C, "播放蓝牙已连接");
                                    }

                                    @Override
                                    public void onNotifyFailure(BleException exception) {
                                        LogUtils.log("onNotifyFailure");
                                    }

                                    @Override
                                    public void onCharacteristicChanged(byte[] data) {
                                        // Empty notifications are ignored before hex conversion,
                                        // so the prefix and suffix checks below always see real
                                        // data.
                                        if (data==null||data.length==0) {
                                            return;
                                        }
                                        // Frames are matched on this lower-case hex text, so
                                        // "5baa", "5bbb", "fa55" and "5d" are byte markers written
                                        // as hex.
                                        String s = StringToHex.bytesToHex(data);
                                        tvNotify.setText("设备发来数据：" + s);
                                        if (TextUtils.isEmpty(s)) {
                                            return;
                                        }
                                        // A header frame starts with "5baa" and ends with "5d".
                                        // For example "5baa01000a0c005d" gives dataStr = "000a"
                                        // (10) from characters 6 to 9, and fileLen = "0c00" from
                                        // character 10 up to the last four characters, so valueLen
                                        // = 3072.
                                        if (s.startsWith("5baa")&&s.endsWith("5d")) {
                                            //命令设备传送数据
                                            String fileLen=s.substring(10,s.length()-4);
                                            // A fileLen that is not hex, or a frame shorter than
                                            // ten characters, throws here, because this branch has
                                            // no try block.
                                            valueLen=Integer.parseInt(fileLen,16);
                                            String dataStr=s.substring(6,10);
                                            int datalen=Integer.parseInt(dataStr,16);
                                            // Dropping payload from an earlier transfer makes the
                                            // length check in validationData count only this
                                            // transfer.
                                            valueStr="";
                                            LogUtils.log("fileLen:"+fileLen+"  dataStr:"+dataStr+"   长度："+valueLen+"   请求数据:"+datalen);
                                            // Answering the header with the Right command asks the
                                            // device for the first data frame.
                                            sendCMD(GlobalConfiguration.Right.VALUE_1, GlobalConfiguration.Right.VALUE_2, GlobalConfiguration.TYPE_A, "命令设备传送数据");
                                            return;
                                        }
                                     // A frame with both markers arrived whole and is checked at
                                     // once; the four branches below handle a frame split across
                                     // notifications.
                                     if (s.startsWith("5bbb")&&s.endsWith("5d")) {
                                            if(!list.contains(s)) {
                                                validationData(s);
                                            }
                                     }else if (s.startsWith("fa55")&&s.endsWith("fa56")) {
                                            //  卡片号码
                                            String ka = GlobalConfiguration.getFaId(s);
                                            // A card frame's identifier goes through the same
                                            // parser as a transfer payload and is added to list;
                                            // the log line also prints it as a decimal number.
                                            getEquipentDataBean(ka);
                                            LogUtils.log("卡片："+ka+"   "+Integer.parseInt(ka,16));
                                        }else if (s.startsWith("5bbb")&&!s.endsWith("5d")) {
                                            //数据传送不完
                                            if(!listItem.contains(s)) {
                                                // A frame start without its end: it is buffered, and
                                                // a fragment identical to one already held is not
                                                // added again.
                                                listItem.add(s);
                                            }
                                        }else if (!s.startsWith("5bbb")&&s.endsWith("5d")) {
                                            //前部分少包
                                            if(!listItem.contains(s)) {
                                                // A fragment ending in "5d" closes the frame.
                                                // Joining the buffer in arrival order rebuilds it,
                                                // e.g. "5bbb0102" + "0304" + "a15d" gives
                                                // "5bbb01020304a15d".
                                                listItem.add(s);
                                                String msg="";
                                                for(int i=0;i<listItem.size();i++){
                                                    msg+=listItem.get(i);
                                                }
                                                // The buffer is cleared before validation so the
                                                // next split frame starts empty, even if this one
                                                // fails its check.
                                                listItem.clear();
                                                validationData(msg);
                                            }
                                        }else if (!s.startsWith("5bbb")&&!s.endsWith("5d")) {
                                            //数据传送不完
                                            if(!listItem.contains(s)) {
                                                // Middle fragments carry neither marker and wait in
                                                // the buffer for the closing fragment.
                                                listItem.add(s);
                                            }
                                     }

                                    }
                                });
                    }
                }, 1000);

            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                conect.setText("断开连接");
            }
        });


    }

    /**
     * Splits a data frame by fixed positions: characters 12 and 13 hold the command byte, the
     * payload runs from 14 up to the last four characters, the next two are the checksum, and the
     * final two are the "5d" end marker.
     */
    private void validationData(String s){
        try {
            //校验是否正确
            String zhiling1 = s.substring(12, 14);
            // For a 20-character frame the payload is characters 14 to 15 (one byte) and the
            // checksum is characters 16 to 17.
            String shuju1 = s.substring(14, s.length() - 4);
            String jiaoyan = s.substring(s.length() - 4, s.length() - 2);
            // Payload is appended only after the checksum test passes. A frame that fails the
            // check is dropped and requested again.
            String qian = YiHuo.checkXor(zhiling1 + shuju1);
            if (qian.equals(jiaoyan)) {
                valueStr+=shuju1;
                //校验通过，继续命令设备传送数据
                sendCMD(GlobalConfiguration.Right.VALUE_1, GlobalConfiguration.Right.VALUE_2, GlobalConfiguration.TYPE_A, "命令设备传送数据");
            } else {
                sendCMD(GlobalConfiguration.Mistake.VALUE_1, GlobalConfiguration.Mistake.VALUE_2, GlobalConfiguration.TYPE_A, "命令设备传送数据");
            }
            // Checked after every frame, pass or fail. With valueLen 12 the records are parsed
            // once valueStr reaches exactly 24 hex characters.
            if(valueStr.length()/2==valueLen){
                getEquipentDataBean(valueStr);
            }
        }catch (Exception e){
            // Frames shorter than 18 characters make substring throw. They are reported here, and
            // no reply is sent to the device.
            ToastUtil.error("数据异常："+ s);
            LogUtils.log("数据异常:" + s);
        }

    }
    /**
     * Delegates parsing to GlobalConfiguration.getEquipmnet and appends the result, so records
     * from several transfers or cards pile up until list is cleared.
     */
    private void getEquipentDataBean(String s){

        List<EquipmentDataBean> b=    GlobalConfiguration.getEquipmnet(s);
        list.addAll(b);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butConnectBle:
                // Reconnects through the same flow as screen start, including the notify setup and
                // the greeting command.
                doBusiness(mContext);
                break;
            case R.id.butSendData: //命令设备传送数据
                LogUtils.log("命令设备传送数据");
                // Old records are dropped before the device is asked to send again, so list holds
                // only the new transfer.
                list.clear();
                sendCMD(GlobalConfiguration.sendData.VALUE_1, GlobalConfiguration.sendData.VALUE_2, GlobalConfiguration.TYPE_C, "命令设备传送数据");
                break;
            case R.id.butDianMin:  //点名功能
                LogUtils.log("点名功能");
                sendCMD(GlobalConfiguration.DianMin.VALUE_1, GlobalConfiguration.DianMin.VALUE_2, GlobalConfiguration.TYPE_C, "点名功能");
                break;
            case R.id.butPlayBleLink://播放蓝牙已连接
                LogUtils.log("播放蓝牙已连接");
                sendCMD(GlobalConfiguration.playBleLink.VALUE_1, GlobalConfiguration.playBleLink.VALUE_2, GlobalConfiguration.TYPE_C, "播放蓝牙已连接");
                break;
            case R.id.butBangDing://绑定解绑管理员
                LogUtils.log("绑定解绑管理员");
                sendCMD(GlobalConfiguration.BangDing.VALUE_1, GlobalConfiguration.BangDing.VALUE_2, GlobalConfiguration.TYPE_C, "绑定解绑管理员");
                break;
            case R.id.butClearData://清除设备数据
                LogUtils.log("清除设备数据");
                sendCMD(GlobalConfiguration.Clear.VALUE_1, GlobalConfiguration.Clear.VALUE_2, GlobalConfiguration.TYPE_C, "清除设备数据");
                break;
            case R.id.butStopPlayBleLink://暂停播放蓝牙已断开声音
                LogUtils.log("暂停播放蓝牙已断开声音");
                sendCMD(GlobalConfiguration.StopPlayLink.VALUE_1, GlobalConfiguration.StopPlayLink.VALUE_2, GlobalConfiguration.TYPE_C, "暂停播放蓝牙已断开声音");
                break;
            case R.id.butShutdown://一键关机
                sendCMD(GlobalConfiguration.Shutdown.VALUE_1, GlobalConfiguration.Shutdown.VALUE_2, GlobalConfiguration.TYPE_C, "一键关机");
                break;
            case R.id.butMisk:
                // Sends the same TYPE_A negative and positive replies that validationData sends
                // after each checksum, so the device's retry and next-frame behaviour can be
                // tested by hand.
                sendCMD(GlobalConfiguration.Mistake.VALUE_1, GlobalConfiguration.Mistake.VALUE_2, GlobalConfiguration.TYPE_A, "命令设备传送数据");
                break;
            case R.id.butRight:
                sendCMD(GlobalConfiguration.Right.VALUE_1, GlobalConfiguration.Right.VALUE_2, GlobalConfiguration.TYPE_A, "命令设备传送数据");
                break;


            case R.id.butCloseBle:
                closeBle();
                break;
        }
    }

    /**
     * 关闭BLE
     */
    private void closeBle() {
        // Closes the connection to the device from the intent. The conect label changes only when
        // the onDisConnected callback runs.
        BleManager.getInstance().disconnect(bleDevice);
    }


    /**
     * Every command goes through GlobalConfiguration.onSendCMD with the current device; cmd1 and
     * cmd2 select the command and cmd3 is TYPE_A or TYPE_C. desc is only passed along.
     */
    private void sendCMD(int cmd1, int cmd2, int cmd3, String desc) {
        GlobalConfiguration.onSendCMD(bleDevice, cmd1, cmd2, cmd3, desc, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                LogUtils.log("onWriteSuccess  current：" + current + "   total:" + total + "   justWrite:" + StringToHex.bytesToHex(justWrite));
                // Shows the bytes just written in hex; current and total are the packet counts
                // FastBle reports for the write.
                tvWrite.setText("写入命令成功！" + StringToHex.bytesToHex(justWrite));
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                // A failed write is only reported. No retry happens, so a lost acknowledgement
                // stops a data transfer until it is sent again.
                ToastUtil.showToast("写入命令失败！" + exception.getDescription() + "  " + exception.getCode());
                LogUtils.log("onWriteFailure");
            }

        });

    }

}
