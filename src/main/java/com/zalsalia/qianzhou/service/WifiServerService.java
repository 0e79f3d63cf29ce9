/*
 * Runs as a foreground IntentService that waits for one TCP connection on port 2020, reads a
 * single serialized String from it, and passes a formatted message to a registered listener.
 * onCreate posts the notification that keeps the service in the foreground. Each onHandleIntent
 * call then binds, blocks on accept, reads, closes, and finally starts the service again so the
 * next connection is awaited. The sockets and streams are kept in fields so clean() can close them
 * before and after each round and on destroy. Clients reach the listener setter through the binder
 * returned by onBind.
 */
package com.zalsalia.qianzhou.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class WifiServerService extends IntentService {
    private static final String TAG ="WifiServerService";
    private ServerSocket serverSocket;
    private InputStream inputStream = null;
    private ObjectInputStream objectInputStream = null;

    /**
     * This is reset for each intent and set only after a full read, which is what gates the
     * listener call.
     */
    String result;//接收成功的消息
    /**
     * The callback runs on the IntentService worker thread, not the main thread.
     */
    private OnProgressChangListener progressChangListener;
    public interface OnProgressChangListener {
        /**
         * 接收消息成功后回调
         * @param msg 服务端接收成功的消息
         */
        void onTransferFinished(String msg);
    }

    public WifiServerService() {
        //创建一个工作线程处理传入的请求,构造函数 IntentService(String)是必须的，并且必须调用父类的构造函数。
        super("WifiServerService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same MyBinder instance, and that binder exposes this service.
        return myBinder;
    }


    //通知
    String CHANNEL_ID="001";
    String CHANNEL_NAME="channel_name";

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification;
        // Notification channels exist only from API 26 (O), so older versions use the channel-less
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("千舟app共享通知")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle("千舟app共享通知")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
        }
        // Notification id 1 keeps the service in the foreground, which startForegroundService on O
        // and later requires of the started service.
        startForeground(1, notification);
    }


    /**
     * 执行的任务都将在同一个后台线程中排队执行
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // This closes anything left from a previous round before port 2020 is bound again.
        clean();
        result = null;
        try {
            //创建一个ServerSocket对象，并将其与指定的端口号绑定，需要注意的是，端口号的取值范围是0~65535，但是0~1023属于系统保留的端口号，所以我们只能选择1024~65535中的一个。
            serverSocket = new ServerSocket();//实现网络套接字的式服务器套接字
            // setReuseAddress takes effect only when it is called before bind. It lets the port be
            // bound again right after the previous round closed it.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(2020));//设置用来绑定服务器的端口号
            //accept():判断客户端和服务器是否连接成功,侦听并接受到此套接字的连接,此方法在连接传入之前一直阻塞
            Socket socket = serverSocket.accept();
            LogUtils.log("WifiServerService 客户端IP地址 : " + socket.getInetAddress().getHostAddress());
            inputStream = socket.getInputStream();//获取InputStream对象
            // Only java.lang.String passes resolveClass. Any other class descriptor in the stream
            // throws InvalidClassException, and every proxy class is rejected, so a foreign object
            // ends in the catch below.
            objectInputStream = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class");
                }
            };//创建ObjectInputStream对象
            // Only one object is read per connection.
            Object object = objectInputStream.readObject();
            // If anything above throws, result stays null and the listener is not called.
            result = "接收到客户端IP地址 : " + socket.getInetAddress().getHostAddress() + "的信息：" + object.toString();
            LogUtils.log("WifiServerService 待接收的字符串: " + result);
            serverSocket.close();
            inputStream.close();
            objectInputStream.close();
            // The fields are nulled after closing so the clean() in finally has nothing left to
            // close.
            serverSocket = null;
            inputStream = null;
            objectInputStream = null;
        }catch (Exception e){
            // Every failure, including a rejected class or a port already in use, ends here and is
            // only logged.
            LogUtils.log("WifiServerService 文件接收 Exception: " + e.getMessage());
        }finally {
            clean();
            if (progressChangListener != null && result != null) {
                progressChangListener.onTransferFinished(result);
            }


            //处理结束后再次启动本服务，继续等待下一次连接
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, WifiServerService.class));
            } else {
                startService(new Intent(this, WifiServerService.class));
            }

        }
    }


    //服务销毁时的回调
    @Override
    public void onDestroy() {
        super.onDestroy();
        clean();
    }

    public void setProgressChangListener(OnProgressChangListener progressChangListener) {
        this.progressChangListener = progressChangListener;
    }

    /**
     * 关闭连接
     */
    private void clean() {
        // Each resource is closed on its own, so a failure on one does not stop the others. A
        // field is set to null only when its close succeeds.
        if (serverSocket != null) {
            if (!serverSocket.isClosed()) {
                try {
                    serverSocket.close();
                    serverSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (objectInputStream != null) {
            try {
                objectInputStream.close();
                objectInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 绑定服务时返回的Binder
     */
    public class MyBinder extends Binder {
        //通过getService()方法得到Service实例
        public WifiServerService getService(){
            // This returns the outer service, so a bound client can call setProgressChangListener
            // on it directly.
            return WifiServerService.this;
        }
    }

    private MyBinder myBinder=new MyBinder();
}
