/*
 * Sends a string to a peer over TCP on a background thread while a progress dialog is shown. The
 * caller runs execute with the host address as the first parameter. doInBackground connects to
 * port 2020 with a 10-second timeout and writes the string as a serialized Java object.
 * onPostExecute then dismisses the dialog and reports true or false through IP2PSend.
 */
package com.zalsalia.qianzhou.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 链接类： 发送文件的一端
 */
public class WifiClientSendTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = "WifiClientTask";
    /**
     * The selectPath string itself is what gets written to the socket, not the contents of any
     * file.
     */
    private String text;
    private ProgressDialog progressDialog;
    IP2PSend iP2PSend;
    /**
     * Set only when sending fails, so it stays null in the success log.
     */
    String reason;

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, and relies on the dialog the constructor
        // created.
        progressDialog.show();
    }

    public WifiClientSendTask(Context context, String selectPath, IP2PSend iP2PSend) {
        this.text = selectPath;
        this.iP2PSend = iP2PSend;
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在发送数据");
    }

    @Override
    protected Boolean doInBackground(String... params) {

            Socket socket = null;
        OutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
                socket = new Socket();

            Log.e(TAG, "文件发送成功 socket is null:"+ (socket == null));
            // Binding to null picks an ephemeral local port on any local address.
            socket.bind(null);
               Log.e(TAG, "文件发送成功 outputStream 58 :"+ (params[0]));
                // A missing params[0] throws ArrayIndexOutOfBoundsException inside the try, so it
                // ends up as a false result instead of a crash.
                socket.connect(new InetSocketAddress(params[0], 2020), 10000);
            Log.e(TAG, "文件发送成功 outputStream 60");
                outputStream = socket.getOutputStream();
               Log.e(TAG, "文件发送成功 outputStream is null:"+ (outputStream == null));
                objectOutputStream = new ObjectOutputStream(outputStream);


            // The receiver must read with an ObjectInputStream, because the ObjectOutputStream
            // constructor has already written the stream header.
            objectOutputStream.writeObject(text);
                return true;
            } catch (Exception e) {
            reason = ("文件发送异常 Exception: " + e.getMessage());
            Log.e(TAG, reason);
                return false;
            }finally {
            if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    /**
     * Called on the UI thread with doInBackground's result, which is forwarded unchanged to the
     * callback.
     */
    @Override
    protected void onPostExecute(Boolean result) {

        progressDialog.cancel();
        iP2PSend.onPostExecute(result);
        text = null;

        Log.e(TAG, "onPostExecute: " + result+",reason:" + reason);
    }
    public interface IP2PSend{
        void onPostExecute(Boolean result);
    }

}
