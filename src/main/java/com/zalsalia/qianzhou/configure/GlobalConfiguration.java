/*
 * Holds app-wide mutable settings and the BLE helpers that talk to a device through FastBle.
 * judgeIsNew picks the service, notify and write UUIDs for the selected protocol, and onSendCMD
 * and sendParrotCmd write to SERVICE_UUID and WRITE_UUID, so judgeIsNew has to run first.
 * onSendCMD builds a seven-byte frame from HEALD, LEN and TAIL plus a type byte and two value
 * bytes. strToCmds splits text into hex command strings that sendParrotCmd can write. getEquipmnet
 * and getFaId parse hex strings around the QUESTION and ANSWER markers, and the path helpers build
 * storage folders.
 */
package com.zalsalia.qianzhou.configure;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.zalsalia.qianzhou.MyApplication;
import com.zalsalia.qianzhou.bean.EquipmentDataBean;
import com.zalsalia.qianzhou.enumean.ProtocolEnum;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.StringToHex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 全局配置
 */
public class GlobalConfiguration {

    public static  int width = 600;
    public static  int height = 600;
    /**
     * Selects the branch taken by judgeIsNew; changing it leaves the UUID fields untouched until
     * judgeIsNew is called again.
     */
    public static ProtocolEnum PROTOCALe = ProtocolEnum.PARROT;
    public static boolean FACTORY = false;  //使用工厂模式
    public static boolean IS_OPEN_HIDE = true;  //是否打开隐藏
    public static boolean IS_UNBIND = true;  //是否解绑成功
    public static boolean IS_TELEVISION = false;  //是否电视版
    public static boolean IS_SHOW_LOG_PROTO = false;  //是否显示协议日志
    /**
     * 蓝牙服务及特征UUID
     */
    public static String UUID = "";
    /**
     * These start empty, and judgeIsNew is the only code in this class that assigns them; BLE
     * writes made before that call use empty UUID strings.
     */
    public static String SERVICE_UUID = "";
    public static String NOTIFY_UUID = "";
    public static String WRITE_UUID = "";

    /**
     * Returns true only for KKC_NEW. KKC_OLD and PARROT still overwrite all four UUIDs but report
     * false, and the default branch keeps the previous UUIDs.
     */
    public static boolean judgeIsNew(){
        boolean isNew = false;
        switch (PROTOCALe){
            case KKC_NEW:
                //新协议
                UUID = "00001812-0000-1000-8000-00805f9b34fb";
                SERVICE_UUID = "0000ae00-0000-1000-8000-00805f9b34fb";
                NOTIFY_UUID = "0000ae02-0000-1000-8000-00805f9b34fb";
                WRITE_UUID = "0000ae01-0000-1000-8000-00805f9b34fb";
                isNew = true;
                break;
            case KKC_OLD:
                //旧协议
                UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
                SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
                NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
                WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
                break;
            case PARROT:
                UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
                SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
                NOTIFY_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
                WRITE_UUID = "0000ff11-0000-1000-8000-00805f9b34fb";
                break;
            default:
                break;
        }
        return isNew;
    }

    /**
     * Reads msg as consecutive 8-hex-digit words: msg.length() / 8 drops any trailing partial
     * word, and a null msg throws. A QUESTION or ANSWER word adds no entry but tags the next word.
     * For "ffffeeee0000000a", the marker sets temp, and then 0x0a = 10 gives type "ffffeeee",
     * describe 答案 and value "10".
     */
    public static  List<EquipmentDataBean> getEquipmnet(String msg) {
        List<EquipmentDataBean> data = new ArrayList<>();

        int i = 0;
        String  temp = "";

        for (int j = 0; j < msg.length() / 8; j++) {
            // The argument i is read as the start index before i += 8 produces the end index, so
            // each pass takes the next 8 characters.
            String substring = msg.substring(i, i += 8);

            if (substring.equals(QUESTION)) {
                temp = QUESTION;
                continue;
            } else if (substring.equals(ANSWER)) {
                temp = ANSWER;
                continue;
            } else {
                // The word is parsed as a signed int, so any word above 7fffffff that is not one
                // of the two markers throws NumberFormatException.
                int msg1 = Integer.parseInt(substring, 16);
                EquipmentDataBean dataBean = new EquipmentDataBean();
                // The 101–110 range is checked before the markers and does not clear temp. After a
                // marker, a value such as 0x65 (101) therefore becomes a challenge card, and the
                // pending tag moves on to the following word.
                if (msg1 >= 101 && msg1 <= 110) {
                    dataBean.setType(Integer.toString(msg1));
                    dataBean.setDescribe("挑战卡");
                } else if (temp.equals(QUESTION)) {
                    dataBean.setType(temp);
                    temp = "";
                    dataBean.setDescribe("问题");

                } else if (temp.equals(ANSWER)) {
                    dataBean.setType(temp);
                    temp = "";
                    dataBean.setDescribe("答案");
                } else {
                   // This is reached only with no pending marker. 999 (hex 3e7) ends the
                   // challenge, anything above 10000 counts as a video, and every other value is
                   // plain with an empty type.
                   if(msg1 == 999){
                       dataBean.setType(Integer.toString(msg1));
                       dataBean.setDescribe("挑战结束");
                   }else if(msg1 > 10000){
                       dataBean.setType(Integer.toString(msg1));
                       dataBean.setDescribe("视频");
                   } else {
                       dataBean.setType("");
                       dataBean.setDescribe("普通");
                   }
                }
                // Every non-marker word stores its decimal value, whichever type was chosen.
                dataBean.setValue(Integer.toString(msg1));
                data.add(dataBean);
            }
        }
        return data;
    }

    /**
     * 从数据中取出ID，并按末尾类型加上问题或答案标记
     */
    public static String getFaId(String msg) {
        // msg must be at least 22 characters long, or substring throws; the id is the 8 characters
        // from index 14 through 21.
        String id = msg.substring(14, 22);
        // The type is the two characters ending four before the end of msg. "03" prefixes QUESTION
        // and "04" prefixes ANSWER; any other value returns the bare id. A prefixed result has the
        // marker-then-word layout that getEquipmnet reads.
        String type = msg.substring(msg.length() - 6, msg.length() - 4);
        if (type.equals("03")) {
            id = QUESTION + id;
        } else if (type.equals("04")) {
            id = ANSWER + id;
        }
        return id;
    }

    /**
     * 获取录音文件夹存放路径
     */
    public static String getRecordFilePath( ) {
        // Only builds a path under the app's internal files directory; unlike the camera and crop
        // helpers, it does not create the folder.
        String path = String.format(Locale.getDefault(), "%s/Record/qianzhou/", MyApplication.getApplication().getFilesDir().getAbsolutePath());
        return path;
    }
    /**
     * 获取相机文件夹存放路径
     */
    public static String getCameraFilePath( ) {
        // Creates the folder if it is missing, but the boolean from mkdirs is not checked, so a
        // returned path does not prove the folder exists; null comes back only when an exception
        // is thrown.
        String data = FileUtils.getSDPath();
        String filesDir = MyApplication.getApplication().getFilesDir().getAbsolutePath();
        String path = String.format(Locale.getDefault(), "%s/Camera/qianzhou/", data);
        File file = null;
        try {
            file = new File(path);
            if(!file.exists()){
                file.mkdirs();
                LogUtils.log("file:" + file.getAbsolutePath());
            }else{
                LogUtils.log("file:" + file.getAbsolutePath());
            }
        }catch (Exception e){
            return null;
        }
        return path;
    }

    /**
     * 获取裁剪图片文件夹存放路径
     */
    public static String getCropFilePath( ) {
        // Same scheme as getCameraFilePath, for a CropImage folder under FileUtils.getSDPath,
        // without logging.
        String data = FileUtils.getSDPath();
        String path =  String.format(Locale.getDefault(), "%s/CropImage/qianzhou/", data);
        File file = null;
        try {
            file = new File(path);
            if(!file.exists()){
                file.mkdirs();
            }
        }catch (Exception e){
            return null;
        }
        return path;
    }
    /**
     * A plain integer sum with no wraparound; callers reduce it modulo 256 themselves, as
     * onSendCMD does.
     */
    public static int getVer(int... bytes){
        int sum = 0;
        for (int i = 0; i < bytes.length; i++) {
            sum += bytes[i];
        }
        return sum;

    }

    /**
     * 发送命令：头 + 类型 + 长度 + 两个数据字节 + 校验 + 尾
     */
    public static synchronized void onSendCMD(BleDevice device, int value1, int value2, int type, String msg, BleWriteCallback callback) {
        // A null callback is replaced by a no-op, so write results are then discarded.
        BleWriteCallback writeCallback = callback == null ? new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }
        } : callback;
        //校验位：长度与数据之和取低8位
        byte check = StringToHex.hexToByte(Integer.toHexString(Integer.parseInt(Integer.toHexString(getVer(LEN, value1, value2)), 16) % 256));
        // The checksum above for Shutdown's pair: 2 + 241 + 242 = 485, and 485 % 256 = 229, so
        // "e5" goes to hexToByte; the toHexString/parseInt round trip leaves the sum unchanged.
        // Integer.toHexString adds no leading zero, so LEN is passed to hexToByte as "2".
        byte[] cmd = {
                StringToHex.hexToByte(Integer.toHexString(HEALD)),
                StringToHex.hexToByte(Integer.toHexString(type)),
                StringToHex.hexToByte(Integer.toHexString(LEN)),
                StringToHex.hexToByte(Integer.toHexString(value1)),
                StringToHex.hexToByte(Integer.toHexString(value2)),
                check,
                StringToHex.hexToByte(Integer.toHexString(TAIL))
        };
        // static synchronized locks on the class, so onSendCMD, sendParrotCmd and strToCmds never
        // run at the same time as each other.
        BleManager.getInstance().write(device, SERVICE_UUID, WRITE_UUID, cmd, writeCallback);
    }

    public static synchronized void sendParrotCmd(BleDevice device, String cmd) {
        // cmd must be a hex string; write failures are only logged, and successes are ignored.
        BleManager.getInstance().write(device, SERVICE_UUID, WRITE_UUID, StringToHex.hexToByteArray(cmd), new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                LogUtils.log("onWriteFailure:" + exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }
        });
    }

    /**
     * 将字符串转为十六进制后按32个字符分包，每包为 ff + 命令 + 序号 + 长度 + 数据
     */
    public static synchronized List<String> strToCmds(String msg, String cmd) {
        // Example: a 70-character hex string gives count 2 and remainder 6, so three packets of
        // 32, 32 and 6 characters, where 32 hex characters are 16 bytes. An empty hex string
        // yields no packets and an empty list.
        String hex = StringToHex.str2HexStr(msg);
        int length = hex.length();
        int count = length / 32;
        int remainder = length % 32;
        int packetCount = count;
        if (remainder > 0) {
            packetCount = count + 1;
        }
        List<String> packets = new ArrayList<>();
        for (int i = 0; i < packetCount; i++) {
            int start = i * 32;
            // The last packet takes only the remainder when the length is not a multiple of 32;
            // otherwise every packet is a full 32 characters.
            packets.add(hex.substring(start, start + (remainder > 0 && i + 1 == packetCount ? remainder : 32)));
        }
        List<String> cmds = new ArrayList<>();
        int index = 0;
        while (index < packets.size()) {
            String packet = packets.get(index);
            // index is incremented before use, so packet sequence numbers start at 1.
            index++;
            // The length field is packet.length() / 2, the byte count, for example 3 for a
            // 6-character final packet. replaceAll strips every space, including any inside cmd or
            // the packet.
            cmds.add(("ff  " + cmd + " " + StringToHex.numToHex8(index) + "  " + StringToHex.numToHex8(packet.length() / 2) + "  " + packet).replaceAll(" ", ""));
        }
        return cmds;
    }

    /**
     * These are the first, third and last bytes of every onSendCMD frame, and LEN also enters the
     * checksum.
     */
    public static final int   HEALD = 0x5B;
    public static final int   LEN = 0x02;
    public static final int   TAIL = 0x5D;

    /**
     * Hex command strings, each starting with ff like the strToCmds output; this is the hex form
     * sendParrotCmd accepts.
     */
    public static class  PARROT_CMD{
        public static  final String FRIST = "ff0101";  //这是握手指令
        public static  final String FRIST_REPLY = "ff0100";  //蓝牙模块返回握手
        public static  final String SECONDS_REPLY = "ff0200";  //模块握手命令正确

        public static  final String THREED_REPLY = "ff03";  //选关命令应答

        public static  final String FOUR_REPLY = "ff04";  //传递答案命令应答

        public static  final String END = "ff0501";  //结束问答命令

        public static  final String END_REPLY = "ff06";  //结束问答命令应答

        public static  final String SHUT_DOWN = "ff1001";  //关机命令

        public static  final String SHUT_DOWN_REPLY = "ff1000";  //关机命令应答

        public static  final String GET_PID = "ff2001";  //请求PID
    }
    public static  final  int    RING_BELL = 0x2719 ; //播放铃声
    public static  final  int    DOWN_LOAD_APK = 0x2717 ; //APK更新
    public static  final   int  BLUE_TOOTH = 0x2718; //低功耗蓝牙交互
    public static  final   int SELECT_DECICE = 0x271D; //选择设备
    public static  final   int RECOARD = 0x271E; //开始录音
    public static  final   int UNBIND = 0x271F; //解绑
    public static  final   int CARMERA = 0x2722; //打开相机
    public static  final   int   PHONE_STATUS = 0x2724; //获取当前电量信息
    /**
     * 答题标记
     */
    public static  final  String QUESTION = "ffffdddd";
    /**
     * QUESTION, above, and ANSWER are the 8-character marker words that getEquipmnet skips and
     * getFaId prepends.
     */
    public static  final  String ANSWER = "ffffeeee";
    public static  final  int TYPE_A = 0xAA;
    public static  final  int TYPE_B = 0xBB;
    public static  final  int TYPE_C = 0xCC;

    /**
     * This and the following nested classes hold value pairs that fit onSendCMD's value1 and
     * value2 parameters; each value fits in one byte.
     */
    public static class  Shutdown{
        public static  final   int VALUE_1 = 0xF1;
        public static  final   int VALUE_2 = 0xF2;
    }
    public static class  sendData{
        public static  final   int VALUE_1 = 0xF3;
        public static  final   int VALUE_2 = 0xF4;
    }
    public static class  playBleLink{
        public static  final   int VALUE_1 = 0xFB;
        public static  final   int VALUE_2 = 0xFC;
    }
    public static class  Clear{
        public static  final   int VALUE_1 = 0xF5;
        public static  final   int VALUE_2 = 0xF6;
    }


    /**
     * 电磁
     */
    public static class  DianMin{
        public static  final   int VALUE_1 = 0xF7;
        public static  final   int VALUE_2 = 0xF8;
    }

    public static class  BangDing{
        public static  final   int VALUE_1 = 0xF9;
        public static  final   int VALUE_2 = 0xFA;
    }

    public static class Right{
        public static  final   int VALUE_1 = 0x4F;
        public static  final   int VALUE_2 = 0x4B;
    }
    public static class Mistake{
        public static  final   int VALUE_1 = 0x4E;
        public static  final   int VALUE_2 = 0x4F;
    }
    public static class  StopPlayLink{
        public static  final   int VALUE_1 = 0xFD;
        public static  final   int VALUE_2 = 0xFE;
    }
}
