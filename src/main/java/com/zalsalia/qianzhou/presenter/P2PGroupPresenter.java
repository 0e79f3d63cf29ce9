/*
 * Drives the host side of a Wi-Fi Direct share: it creates a P2P group, binds and later starts
 * WifiServerService, and turns text received by that service into a view call. It also fetches
 * card and video data through P2PGroupModel. Group creation succeeds first, then bindService runs,
 * and onServiceConnected stores the service and attaches progressChangListener. When the framework
 * reports this device as owner of a formed group, onConnectionInfoAvailable starts that service.
 * The connectionInfoAvailable flag is set on ownership and cleared on disconnection, and it
 * decides whether onDestroy removes the group.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.CardMessage;
import com.zalsalia.qianzhou.broadcast.DirectBroadcastReceiver;
import com.zalsalia.qianzhou.contract.P2PGroupContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.inter.DirectActionListener;
import com.zalsalia.qianzhou.model.P2PGroupModel;
import com.zalsalia.qianzhou.service.WifiServerService;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.util.Collection;

public class P2PGroupPresenter extends BasePresenter implements P2PGroupContract.P2PGroupPresenter {

    Context mContext;
    P2PGroupContract.P2PGroupView view;
    P2PGroupModel model;
    private boolean connectionInfoAvailable;//本机是否已作为群主建组
    /**
     * Null until onSelfDeviceAvailable reports this device; read through getGroupName.
     */
    String groupName;
    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel channel;
    /**
     * Held only while bound: assigned in onServiceConnected and cleared in onServiceDisconnected;
     * onConnectionInfoAvailable and onDestroy both test it for null.
     */
    private WifiServerService wifiServerService;

    public P2PGroupPresenter(P2PGroupContract.P2PGroupView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;
        model = new P2PGroupModel();
        // On a device without the Wi-Fi P2P service the manager is null and the constructor
        // returns here, leaving channel null.
        wifiP2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        if (wifiP2pManager == null) {
            return;
        }
        // directActionListener is a field initializer, so Java has already assigned it before this
        // constructor body runs even though it is declared further down; initialize registers it
        // for channel loss.
        channel = wifiP2pManager.initialize(mContext, mContext.getMainLooper(), directActionListener);
    }

    @Override
    public void createGroupP2P() {
        //是否有网络
        if (onHasNetworkShowLoading(mContext)) {
            // Loading is shown, and the group requested, only when the base-class network check
            // passes; otherwise nothing happens.
            view.onShowLoading();
            wifiP2pManager.createGroup(channel, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {
                    LogUtils.log("创建共享家庭：成功！");
                    ToastUtils.success("创建共享家庭：成功！");
                    view.onDismissLoading();//完成后才隐藏
                    // Binding follows group creation; onConnectionInfoAvailable starts the service
                    // only once this binding has delivered wifiServerService.
                    bindService();
                }

                @Override
                public void onFailure(int reason) {
                    view.failure("创建共享家庭：异常！ ");
                    LogUtils.log("创建共享家庭：异常！" + reason);
                    // A failed creation is followed by a removal request, whose outcome reaches
                    // the view through removeGroupP2PSuccess or failure.
                    removeGroupP2P();
                }
            });
        }
    }


    /**
     * 创建 Wi-Fi P2P 广播接收器
     */
    public DirectBroadcastReceiver setDirectBroadcastReceiver() {
        // Returns a new receiver on each call, wired to the same manager, channel and listener;
        // registering it is left to the caller.
        return new DirectBroadcastReceiver(wifiP2pManager, channel, directActionListener);
    }

    //关闭p2p
    @Override
    public void removeGroupP2P() {
        // Removes whatever group the channel currently holds; onDestroy calls this only when
        // connectionInfoAvailable is true.
        wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                view.removeGroupP2PSuccess();
                LogUtils.log("退出共享家庭：成功！");
                ToastUtils.success("退出共享家庭：成功！");
            }

            @Override
            public void onFailure(int reason) {
                view.failure("退出共享家庭：失败， " + reason);
            }
        });
    }

    @Override
    public void onKKCAppSharePlayCard(String user_id, String agFamilyId, String platelObjectId) {
        // Runs without the network check used by createGroupP2P; onComplete dismisses loading
        // whatever the outcome.
        model.onKKCAppSharePlayCard(user_id, agFamilyId, platelObjectId, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                if (result.isSuccess()) {
                    if (result.data != null) {
                        // Round-trips result.data through JSON text so fastjson can map the
                        // untyped payload onto CardMessage.
                        String json = JSON.toJSONString(result.data);
                        LogUtils.log("onKKCAppSharePlayCard:" + json);
                        CardMessage cardMessage = JSON.parseObject(json, CardMessage.class);
                        view.getOnKKCAppSharePlayCardSuccess(cardMessage);
                    } else {
                        // A success flag with no data is reported with the localized server_failed
                        // text rather than a server message.
                        view.getOnKKCAppSharePlayCardFailure(mContext.getResources().getString(R.string.server_failed));
                    }
                } else {
                    LogUtils.log("加载认知卡数据错误:" + result.getMsg());
                    // A failed result passes the server's own message to the view unchanged.
                    view.getOnKKCAppSharePlayCardFailure(result.getMsg());
                }
            }

            @Override
            public void onError(String errorMessage) {
                view.getOnKKCAppSharePlayCardFailure("加载认知卡数据异常:" + errorMessage);
            }

            @Override
            public void onComplete() {
                view.onDismissLoading();
            }
        });
    }

    @Override
    public void onKKCAppSharePlayVideo(String user_id, String agFamilyId) {
        // Same flow as onKKCAppSharePlayCard, but without platelObjectId and reporting through the
        // video callbacks; the payload is still parsed as CardMessage.
        model.onKKCAppSharePlayVideo(user_id, agFamilyId, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                if (result.isSuccess()) {
                    if (result.data != null) {
                        String json = JSON.toJSONString(result.data);
                        LogUtils.log("onKKCAppSharePlayVideo:" + json);
                        CardMessage cardMessage = JSON.parseObject(json, CardMessage.class);
                        view.getOnKKCAppSharePlayVideoSuccess(cardMessage);
                    } else {
                        view.getOnKKCAppSharePlayVideoFailure(mContext.getResources().getString(R.string.server_failed));
                    }
                } else {
                    LogUtils.log("加载视频卡数据错误:" + result.getMsg());
                    view.getOnKKCAppSharePlayVideoFailure(result.getMsg());
                }
            }

            @Override
            public void onError(String errorMessage) {
                view.getOnKKCAppSharePlayVideoFailure("加载视频卡数据异常:" + errorMessage);
            }

            @Override
            public void onComplete() {
                view.onDismissLoading();
            }
        });
    }

    //p2p 状态监听
    public DirectActionListener directActionListener = new DirectActionListener() {

        @Override
        public void wifiP2pEnabled(boolean enabled) {
            LogUtils.log("wifiP2pEnabled() enabled: " + enabled);
        }

        //如果app是群主：info.groupFormed && info.isGroupOwner 均成立
        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info) {
            LogUtils.log("onConnectionInfoAvailable() isGroupOwner：" + info.isGroupOwner + ",groupFormed：" + info.groupFormed);
            // Only a formed group with this device as owner counts; a client connection leaves the
            // flag untouched.
            if (info.groupFormed && info.isGroupOwner) {
                connectionInfoAvailable = true;
                view.createGroupP2PSuccess();
                LogUtils.log("onConnectionInfoAvailable() connectionInfoAvailable: " + connectionInfoAvailable);
                // Before the binding has delivered the service, the view is told of success but no
                // service is started here.
                if (wifiServerService == null) {
                    return;
                }
                // startForegroundService exists from API 26 (Android 8.0); earlier versions use
                // plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    mContext.startForegroundService(new Intent(mContext, WifiServerService.class));
                } else {
                    mContext.startService(new Intent(mContext, WifiServerService.class));
                }
            }
        }

        @Override
        public void onDisconnection() {
            // Cleared on any disconnection so onDestroy will not remove a group this device no
            // longer owns.
            connectionInfoAvailable = false;
            LogUtils.log("onDisconnection() connectionInfoAvailable:" + connectionInfoAvailable);
        }

        @Override
        public void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice) {
            LogUtils.log("onSelfDeviceAvailable() 设备:" + wifiP2pDevice.toString());
            if (wifiP2pDevice != null) {
                // wifi_p2p_number is a format string whose placeholder takes the device name;
                // groupName keeps its previous value when the device is null.
                groupName = String.format(mContext.getResources().getString(R.string.wifi_p2p_number), wifiP2pDevice.deviceName);
            }
        }

        @Override
        public void onPeersAvailable(Collection<WifiP2pDevice> wifiP2pDeviceList) {
            LogUtils.log("onPeersAvailable()" + ",size:" + wifiP2pDeviceList.size());
            // Peers are only logged; this presenter neither keeps nor forwards the list.
            for (WifiP2pDevice device : wifiP2pDeviceList) {
                LogUtils.log("onPeersAvailable() 设备:" + device.toString());
            }
        }

        @Override
        public void onChannelDisconnected() {
            LogUtils.log("onChannelDisconnected()");
        }

    };

    /**
     * True from an owner report until the next disconnection.
     */
    public boolean isConnectionInfoAvailable() {
        return connectionInfoAvailable;
    }

    public String getGroupName() {
        return groupName;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast relies on the binder coming from WifiServerService, the only service
            // bindService targets.
            WifiServerService.MyBinder binder = (WifiServerService.MyBinder) iBinder;
            wifiServerService = binder.getService();
            // Attaching the listener here is what routes finished transfers to
            // progressChangListener.
            wifiServerService.setProgressChangListener(progressChangListener);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            wifiServerService = null;
            // Rebinds at once so a restarted service is picked up again; BIND_AUTO_CREATE lets the
            // bind recreate it.
            bindService();

        }
    };

    private WifiServerService.OnProgressChangListener progressChangListener = new WifiServerService.OnProgressChangListener() {
        @Override
        public void onTransferFinished(String text) {
            // Null or empty text is ignored without any view call.
            if (!TextUtils.isEmpty(text)) {
                try {
                    // Keeps the part after the last full-width colon; with no such colon
                    // lastIndexOf gives -1, the start index becomes 0 and the whole text is kept.
                    // Example: "ab：cd" gives "cd".
                    String http_text = text.substring(text.lastIndexOf("：") + 1, text.length());
                    LogUtils.log("得到结果发送给服务器,http_text:" + http_text);
                    view.readSharePlay(http_text);
                } catch (Exception e) {
                    // Any exception while extracting or handing on the text ends in a toast
                    // showing the raw text.
                    view.onToastShow("得到数据不正确：" + text);
                }
            }
        }

    };

    private void bindService() {
        Intent intent = new Intent(mContext, WifiServerService.class);
        // The same serviceConnection is used for every bind and for unbindService in onDestroy.
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens only while a service reference is held, and the listener is detached
        // first so no further transfers reach this presenter.
        if (wifiServerService != null) {
            wifiServerService.setProgressChangListener(null);
            mContext.unbindService(serviceConnection);
        }
        // Stops the service whether or not it was bound or started.
        mContext.stopService(new Intent(mContext, WifiServerService.class));
        // The group is removed only if this device became its owner.
        // The view is kept: the screen takes the removal's answer after it is destroyed.
        if (connectionInfoAvailable) {
            removeGroupP2P();
        }
        System.gc();
    }
}
