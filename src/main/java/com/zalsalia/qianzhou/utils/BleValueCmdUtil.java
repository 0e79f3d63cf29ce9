/*
 * Reassembles and checks hex-string frames sent back by a BLE device, collects a payload across
 * frames and turns finished payloads into EquipmentDataBean entries that are persisted as JSON.
 * onAnalyzeData is the entry point: it sorts each incoming string by prefix and suffix into a
 * request header, a ready fa55 frame, a single checked frame or one fragment of a split frame.
 * Headers reset the shared valueLen, valueStr and lastFrame state. Checked frames feed
 * onValidationData, which appends payload and, once valueLen bytes have arrived, hands them to
 * onGetEquipentDataBean. The singleton also handles VideoGame messages from MyObservable, which
 * relabel stored entries.
 */
package com.zalsalia.qianzhou.utils;

import android.os.Handler;

import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.bean.EquipmentDataBean;
import com.zalsalia.qianzhou.bean.VideoMessage;
import com.zalsalia.qianzhou.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙返回指令处理
 */
public class BleValueCmdUtil {

    /**
     * Lazily created shared instance; getInstance is the only place it is assigned.
     */
    private static BleValueCmdUtil sinstance;
    Gson gson = new Gson();
    /**
     * Set only when a 5baa request header arrives and cleared once parsed data has been saved, so
     * the delayed UpdateData notice is posted once per requested transfer.
     */
    boolean hasData = false;//是否为请求数据
    /**
     * Expected payload size in bytes, taken from the request header; it is compared with
     * valueStr.length() / 2 because each byte is two hex characters.
     */
    private int valueLen;
    /**
     * Hex payload accumulated from checked frames since the last request header, which resets it
     * to an empty string.
     */
    private String valueStr;
    private String lastFrame;//上一帧已接收的数据

    public static BleValueCmdUtil getInstance() {
        if (sinstance == null) {
            synchronized (BleValueCmdUtil.class) {
                if (sinstance == null) {
                    sinstance = new BleValueCmdUtil();
                }
            }
        }
        // Registration runs on every call, not only at creation, so that the annotated onVideoGame
        // can be reached through MyObservable.
        MyObservable.getInstance().register(sinstance);
        return sinstance;
    }

    /**
     * Parsed equipment entries in arrival order; saveData writes the whole list, so it mirrors
     * what is stored under equipment_data.
     */
    public List<EquipmentDataBean> list = new ArrayList<>();
    /**
     * Buffer of split-frame fragments, and of whole 5bbb frames that failed their check, joined in
     * arrival order when a fragment ending in 5d arrives.
     */
    List<String> listItem = new ArrayList<>();
    List<EquipmentDataBean> listVideo = new ArrayList<>();

    /**
     * Being synchronized, calls to this method run one at a time on the instance, which keeps
     * listItem, valueStr and valueLen consistent during a transfer.
     */
    public synchronized void onAnalyzeData(BleDevice mDevice, String data) {
        // Request header: characters 6 to 10 hold a hex request number, and characters 10 up to
        // the last four hold the payload length in hex. For example, a length field of 0010 gives
        // valueLen 16, so 32 payload hex characters must arrive.
        if (data.startsWith("5baa") && data.endsWith("5d")) {
            //请求数据
            String fileLenStr = data.substring(10, data.length() - 4);//文件长度
            valueLen = Integer.parseInt(fileLenStr, 16);
            String dataStr = data.substring(6, 10);
            int requestNum = Integer.parseInt(dataStr, 16);
            // A new transfer drops the payload and the last-frame memory left from the previous
            // one.
            valueStr = "";
            lastFrame = null;
            LogUtils.log("fileLen:" + fileLenStr + "  dataStr:" + dataStr + "   长度：" + valueLen + "   请求数据:" + requestNum);
            hasData = true;
            // Answers the header with the same GlobalConfiguration.onSendCMD call that
            // onValidationData repeats after each checked frame.
            GlobalConfiguration.onSendCMD(mDevice, GlobalConfiguration.Right.VALUE_1, GlobalConfiguration.Right.VALUE_2, GlobalConfiguration.TYPE_A, "命令设备传送数据", null);
        } else if (data.startsWith("fa55") && data.endsWith("fa56")) {
            //数据为完整数据
            String faId = GlobalConfiguration.getFaId(data);
            // A complete fa55…fa56 frame bypasses the check and the payload buffer: getFaId
            // extracts its content, and that content is parsed directly.
            onGetEquipentDataBean(faId);
        } else if (data.startsWith("5bbb") && data.endsWith("5d") && !list.contains(data)) {
            //数据为完整数据
            boolean checkData = onCheckData(data);
            LogUtils.log("效验数据：" + checkData);
            // A 5bbb…5d string is a whole frame in one piece. If its check fails, it stays in
            // listItem and becomes the front of the next fragment join.
            if (checkData) {
                onValidationData(mDevice, data, "完整数据");
            } else {
                listItem.add(data);//数据校验失败，加入接收数据缓存
            }
        } else if (data.startsWith("5bbb") && !data.endsWith("5d") && !listItem.contains(data)) {
            //数据为上传分包数据，第一包
            listItem.add(data);
        } else if (!data.startsWith("5bbb") && data.endsWith("5d") && !listItem.contains(data)) {
            //数据为上传分包数据，最后一包
            listItem.add(data);
            // The closing fragment, which does not start with 5bbb but ends in 5d, triggers
            // reassembly. The listItem.contains checks drop any fragment identical to one already
            // buffered, so a resent piece is not joined twice.
            String strItem = "";
            for (int i = 0; i < listItem.size(); i++) {
                strItem = strItem + listItem.get(i);
            }
            // Cleared before validation, so the next split frame starts from an empty buffer
            // whatever validation does.
            listItem.clear();
            LogUtils.log("strItem:" + strItem + "   list:" + listItem.size());
            onValidationData(mDevice, strItem, "完整数据");//完整数据
        } else if (!data.startsWith("5bbb") && !data.endsWith("5d") && !listItem.contains(data)) {
            //数据为上传分包数据
            listItem.add(data);
        }
    }

    /**
     * 获取EquipmentDataBean并保存至本地
     *
     * @param faId
     */
    private void onGetEquipentDataBean(String faId) {
        // New entries are appended after earlier ones, never replacing them, and the full list is
        // then written out.
        List<EquipmentDataBean> equipmentDataBeans = GlobalConfiguration.getEquipmnet(faId);
        list.addAll(equipmentDataBeans);
        saveData();
        if (hasData) {
            hasData = false;
            // The UpdateData notice is posted 1000 ms later. The no-argument Handler binds to the
            // calling thread's Looper, so this path needs a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.UpdateData);
                }
            }, 1000);
        }
    }

    //设备收数据数据校验
    public void onValidationData(BleDevice mDevice, String strItem, String LogItem) {
        // The substrings assume this layout: characters 12 to 14 are the command, 14 up to the
        // last four are the payload, the next two are the check code and the final two close the
        // frame. A frame shorter than 18 characters throws here and ends in the catch.
        try {
            LogUtils.log("strItem:" + strItem + "    strItemLen:" + strItem.length() + "   " + LogItem);
            String dataItem = strItem.substring(12, 14);//设备发送的数据指令
            String dataItemType = strItem.substring(14, strItem.length() - 4);
            String codeItemType = strItem.substring(strItem.length() - 4, strItem.length() - 2);//数据校验码
            // The payload is appended only when the check below passes and the frame is not a
            // repeat of the one just accepted.
            if (YiHuo.checkXor(dataItem + dataItemType).equals(codeItemType)) {
                //效验成功
                LogUtils.log("效验成功：");
                if (!strItem.equals(lastFrame)) {
                    valueStr += dataItemType;
                    lastFrame = strItem;
                }
                // Each accepted frame, a repeated one included, triggers the onSendCMD call again;
                // a failed check sends nothing.
                GlobalConfiguration.onSendCMD(mDevice, GlobalConfiguration.Right.VALUE_1, GlobalConfiguration.Right.VALUE_2, GlobalConfiguration.TYPE_A, "命令设备传送数据", null);
            } else {
                //效验失败
                LogUtils.error("效验失败：");
            }
            // Runs after either outcome. With valueLen 16, the transfer completes when valueStr
            // reaches 32 hex characters, and the accumulated hex is then parsed.
            if (valueStr.length() / 2 == valueLen) {
                //数据接收完毕，解析并保存
                onGetEquipentDataBean(valueStr);
            }
        } catch (Exception e) {
            // Any runtime failure, such as a too-short frame, ends as an error toast and a log
            // line instead of propagating to onAnalyzeData.
            ToastUtil.error("数据异常：" + strItem);
            LogUtils.log("数据异常:" + strItem + "  " + e.toString());
        }
    }

    /**
     * Uses the same layout and YiHuo.checkXor comparison as onValidationData but only reports the
     * result. It has no try block, so a frame under 18 characters throws out to onAnalyzeData.
     */
    public boolean onCheckData(String strItem) {
        String dataItem = strItem.substring(12, 14);//设备发送的数据指令
        String dataItemType = strItem.substring(14, strItem.length() - 4);
        String codeItemType = strItem.substring(strItem.length() - 4, strItem.length() - 2);//数据校验码
        if (YiHuo.checkXor(dataItem + dataItemType).equals(codeItemType)) {
            //效验成功
            return true;
        } else {
            //效验失败
            return false;
        }
    }

    //视频游戏监听
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.VideoGame)
    public void onVideoGame(VideoMessage message) {
        // Every entry whose value equals the card id is relabelled: the name gets 游戏 when the
        // message carries questions and 普通 otherwise, and type and value are both set to the card
        // id.
        for (int i = 0; i < list.size(); i++) {
            EquipmentDataBean dataBean = list.get(i);
            if (dataBean.getValue().equals(message.getCardId())) {
                if (message.getQuestionList().size() > 0) {
                    dataBean.setDescribe(message.getName() + "(游戏)");
                } else {
                    dataBean.setDescribe(message.getName() + "(普通)");
                }
                dataBean.setType(message.getCardId());
                dataBean.setValue(message.getCardId());
            }
        }
        // The list is persisted even when no entry matched.
        saveData();
        LogUtils.log("视频游戏：" + new Gson().toJson(list));
    }

    /**
     * Overwrites equipment_data on each call with the JSON of the whole in-memory list.
     */
    private void saveData() {
        SharedPreferencesUtils.putString("equipment_data", gson.toJson(list));
    }

    /**
     * 清空设备数据
     */
    public void clearEquipmentData() {
        // Only the in-memory list is cleared here; the stored copy is cleared through
        // AccountManager, not through saveData.
        list.clear();
        AccountManager.getInstance().clearEquipmentData();
    }

    /**
     * Puts the given entries ahead of the existing ones, then persists the result. For example,
     * current [A] plus argument [B, C] gives [B, C, A].
     */
    public void setSaveData(List<EquipmentDataBean> list) {
        this.list.addAll(0, list);
        saveData();
    }

}
