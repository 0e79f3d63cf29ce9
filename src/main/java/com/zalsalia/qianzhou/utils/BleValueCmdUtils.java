/*
 * Rebuilds hex-string frames from a BLE device into one payload, checks each frame with an XOR
 * checksum, and turns the result into equipment records. The records are saved to
 * SharedPreferences and announced to observers. A "5baa…5d" header frame gives the total byte
 * length and resets the buffer. Each "5bbb" frame that passes its check adds its data field and
 * sends the device-transfer command again. Frames split across notifications are collected in
 * listItem until a piece ending in "5d" arrives. Once the hex text reaches twice the announced
 * length it is parsed, while "fa55…fa56" frames are parsed directly. The singleton also relabels
 * matching records on VideoGame events.
 */
package com.zalsalia.qianzhou.utils;

import android.os.Handler;

import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.zalsalia.qianzhou.bean.EquipmentDataBean;
import com.zalsalia.qianzhou.bean.VideoMessage;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.observers.MyObseverAnnotation;

import java.util.ArrayList;
import java.util.List;

public class BleValueCmdUtils {

    Gson gson = new Gson();
    boolean hasData = false;

    private static BleValueCmdUtils sinstance;

    public static BleValueCmdUtils getInstance() {
        if (sinstance == null) {
            synchronized (BleValueCmdUtils.class) {
                if (sinstance == null) {
                    sinstance = new BleValueCmdUtils();
                }
            }
        }
        // Registration runs on every getInstance call, not only when the instance is created.
        MyObservable.getInstance().register(sinstance);
        return sinstance;
    }

    //需要解析的数据
    public synchronized void onAnalyzeData(BleDevice bleDevice, String value) {
        if (value.startsWith("5baa") && value.endsWith("5d")) {
            // Example: for "5baa01000a0010" + "00" + "5d", fileLen is "0010", so valueLen is 16
            // and 32 hex characters must build up. dataStr is "000a", giving 10, which is only
            // logged.
            String fileLen = value.substring(10, value.length() - 4);
            valueLen = Integer.parseInt(fileLen, 16);

            String dataStr = value.substring(6, 10);
            int dataLen = Integer.parseInt(dataStr, 16);
            // Clearing lastFrame here keeps the first data frame of a new transfer from being
            // dropped as a repeat.
            valueStr = "";
            lastFrame = null;
            LogUtils.log("fileLen:" + fileLen + "  dataStr:" + dataStr + "   长度：" + valueLen + "   请求数据:" + dataLen);
            // This flag makes only the first payload parsed after a header post the delayed
            // UpdateData event.
            hasData = true;

            GlobalConfiguration.onSendCMD(bleDevice, GlobalConfiguration.Right.VALUE_1, GlobalConfiguration.Right.VALUE_2, GlobalConfiguration.TYPE_A, "命令设备传送数据", null);

        } else if (value.startsWith("fa55") && value.endsWith("fa56")) {
            String fa = GlobalConfiguration.getFaId(value);
            onGetEquipentDataBean(fa);
        } else if (value.startsWith("5bbb") && value.endsWith("5d") && !list.contains(value)) {//只有头尾
            // A complete frame that passes the checksum is processed at once. One that fails is
            // kept in listItem to be joined with later pieces.
            boolean isRight = onCheckData(value);
            LogUtils.log("效验数据：" + isRight);
            if (isRight) {//正确
                onValidationData(bleDevice, value, "完整数据");
            } else {//数据错误
                listItem.add(value);
            }

        } else if (value.startsWith("5bbb") && !value.endsWith("5d")&& !listItem.contains(value)) {
            // A piece that starts with the header but has no terminator is the start of a split
            // frame. The contains check skips a piece that was already stored.
            listItem.add(value);
        } else if (!value.startsWith("5bbb") && value.endsWith("5d")&& !listItem.contains(value)) {
            listItem.add(value);
            //listItem 相加
            String strItem = "";
            // The pieces are joined in arrival order. For example, "5bbb…ab" followed by "cd…5d"
            // becomes one frame, and clearing the list readies it for the next split frame.
            for (int i = 0; i < listItem.size(); i++) {
                strItem = strItem + listItem.get(i);
            }
            listItem.clear();
            LogUtils.log("strItem:" + strItem + "   list:" + listItem.size());
            onValidationData(bleDevice, strItem, "完整数据");
        } else if (!value.startsWith("5bbb") && !value.endsWith("5d")&& !listItem.contains(value)) {
            // A piece with neither header nor terminator is a middle part and waits in the list.
            listItem.add(value);
        }
    }

    /**
     * 获取数据
     *
     * @param fa
     */
    private void onGetEquipentDataBean(String fa) {
        List<EquipmentDataBean> equipmentDataBeans = GlobalConfiguration.getEquipmnet(fa);
        // Parsed records are added, never replacing, and the whole list is saved each time.
        list.addAll(equipmentDataBeans);
        saveData();
        if (hasData) {
            hasData = false;
            // The observer event is posted 1000 ms later through a Handler on the calling thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.UpdateData);
                }
            }, 1000);
        }
    }

    //有头位、长度位、数据位、校验位、结束
    //收到设备数据

    public void onValidationData(BleDevice bleDevice, String message, String describe) {
        try {
            LogUtils.log("strItem:" + message + "    strItemLen:" + message.length() + "   " + describe);
            //命令位
            String cmd = message.substring(12, 14);

            //数据位
            String data = message.substring(14, message.length() - 4);

            //校验位
            String check = message.substring(message.length() - 4, message.length() - 2);
            String sum = cmd + data;
            String checkSum = YiHuo.checkXor(sum);

            if (checkSum.equals(check)) {
                LogUtils.log("效验成功：");
                // The data is added to valueStr only when the check passes and the frame is not
                // a repeat of the one just accepted.
                if (!message.equals(lastFrame)) {
                    valueStr += data;
                    lastFrame = message;
                }
                //单条数据发送成功
                GlobalConfiguration.onSendCMD(bleDevice, GlobalConfiguration.Right.VALUE_1, GlobalConfiguration.Right.VALUE_2, GlobalConfiguration.TYPE_A, "命令设备传送数据", null);
            } else {
                LogUtils.error("效验失败：");
            }

            // Each byte is two hex characters, so the payload is complete when half the text
            // length equals valueLen. For example, 32 characters match a valueLen of 16. This
            // check runs even after a failed checksum.
            int dataLen = valueStr.length();
            if (dataLen / 2 == valueLen) {
                onGetEquipentDataBean(valueStr);
            }

        } catch (Exception e) {
            // A message too short for the substrings above ends here, and the user sees a toast.
            ToastUtils.error("数据异常：" + message);
            LogUtils.log("数据异常:" + message + "  " + e.toString());
        }

    }

    private int valueLen;
    private String valueStr;
    private String lastFrame;//上一帧已接收的数据

    List<String> listItem = new ArrayList<>();
    /**
     * Header frames do not clear this list, so each parsed payload adds to it.
     */
    public List<EquipmentDataBean> list = new ArrayList<>();

    /**
     * 判断是否符合规范
     *
     * @param message
     * @return
     */
    public boolean onCheckData(String message) {
        //命令位
        String cmd = message.substring(12, 14);
        //数据位
        String data = message.substring(14, message.length() - 4);
        //校验位
        String check = message.substring(message.length() - 4, message.length() - 2);
        String sum = cmd + data;
        String checkSum = YiHuo.checkXor(sum);
        if (checkSum.equals(check)) {
            return true;
        } else {
            return false;
        }
    }

    List<EquipmentDataBean> listVideo = new ArrayList<>();

    /**
     * Called through MyObservable for VideoGame events. Each record whose value equals the card id
     * gets its name labelled "(游戏)" when the message has questions, or "(普通)" otherwise, and its
     * type set to the card id.
     */
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.VideoGame)
    public void onVideoGame(VideoMessage videoMessage) {
        for (int i = 0; i < list.size(); i++) {
            EquipmentDataBean equipmentDataBean = list.get(i);
            if (equipmentDataBean.getValue().equals(videoMessage.getCardId())) {
                if (videoMessage.getQuestionList().size() > 0) {
                    equipmentDataBean.setDescribe(videoMessage.getName() + "(游戏)");
                } else {
                    equipmentDataBean.setDescribe(videoMessage.getName() + "(普通)");
                }
                equipmentDataBean.setType(videoMessage.getCardId());
                equipmentDataBean.setValue(videoMessage.getCardId());
            }
        }
        // The list is saved even when no record matched.
        saveData();
        LogUtils.log("视频游戏：" + new Gson().toJson(list));
    }

    private void saveData() {
        SharedPreferencesUtils.putString("equipment_data", gson.toJson(list));
    }

    public void clearEquipmentData() {
        list.clear();
        AccountManager.getInstance().clearEquipmentData();
    }

    public void setSaveData(List<EquipmentDataBean> equipmentDataBeanList) {
        // New records go in front of the existing ones before the list is saved.
        list.addAll(0,equipmentDataBeanList);
        saveData();

    }
}
