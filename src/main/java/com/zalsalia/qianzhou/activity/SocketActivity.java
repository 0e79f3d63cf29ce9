/*
 * Runs a socket chat screen: the user signs in, opens a raw TCP connection, picks a contact and
 * exchanges text lines with the server. Control follows a fixed chain: login success enables the
 * open button, the presenter's reply to that enables the connect button, and initSocket opens the
 * connection and starts a reader thread. Server lines are handed to MyObservable on the UI thread,
 * which then calls the annotated handlers here. Those handlers update two RecyclerViews, one for
 * the contacts and one for the chat. The socket and its streams are fields shared between the UI
 * thread and background threads.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.SocketContract;
import com.zalsalia.qianzhou.entity.SocketEntity;
import com.zalsalia.qianzhou.presenter.Activity.SocketPresenter;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SocketActivity extends BaseMvpActivity<SocketPresenter, SocketContract.View> implements SocketContract.View, View.OnClickListener {

    private EditText edUserAccount;
    private EditText edUserPwd;
    private View butLogin;
    private EditText edMes;
    private TextView butSendMes;
    private TextView butSocketOpen;
    private TextView butCloseSocket;
    private EditText edName;
    private Button butHeadUrl;
    private EditText edSockId;
    private TextView tvName;
    private TextView butAddSock;
    /**
     * Output stream of the open connection. Both sendMes and onDestroy use it, and it is set back
     * to null when the server ends the session.
     */
    PrintStream ps = null;
    private Socket socket;
    private BufferedReader br;
    private RecyclerView recyclerViewContacts;
    private RecyclerView recyclerPrivateChat;
    /**
     * Shared by the account and password fields, so any edit to either one re-checks whether the
     * login button may be used.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            judgeIsLogin();
        }
    };

    @Override
    public SocketPresenter getPresenter() {
        // Each call builds a new presenter; the base activity decides when to call this.
        return new SocketPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        // Registering here lets MyObservable call the methods below that carry MyObseverAnnotation
        // when a matching DoWhat event is posted.
        MyObservable.getInstance().register(this);
    }

    @Override
    public void initView(View view) {
        customTitle = "后台开发";
        edUserAccount = (EditText) findViewById(R.id.edUserAccount);
        edUserPwd = (EditText) findViewById(R.id.edUserPwd);
        edMes = (EditText) findViewById(R.id.edmes);
        edName = (EditText) findViewById(R.id.edName);
        edSockId = (EditText) findViewById(R.id.edSockId);

        butHeadUrl = (Button) findViewById(R.id.butHeadUrl);
        butLogin = findViewById(R.id.butLoginSock);
        butSendMes = (TextView) findViewById(R.id.butSendMes);
        butSocketOpen = (TextView) findViewById(R.id.butSocketOpen);
        butCloseSocket = (TextView) findViewById(R.id.butCloseSocket);
        butAddSock = (TextView) findViewById(R.id.butAddSock);
        tvName = (TextView) findViewById(R.id.tvName);
        initRecyclerViewContacts();
        initRecyclerViewChatRoom();
    }

    private void initRecyclerViewChatRoom() {
        recyclerPrivateChat = (RecyclerView) findViewById(R.id.recyclerPrivateChat);
        // A grid with one column behaves as a vertical list.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 1);
        recyclerPrivateChat.setLayoutManager(gridLayoutManager2);
        recyclerPrivateChat.setHasFixedSize(true);
        //分割线
        recyclerPrivateChat.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(android.R.color.transparent)));

        // Binds listChatroom, which holds a copy of the selected contact's history and is refilled
        // whenever the contact or its history changes.
        adapterPrivateChat = new BaseQuickAdapter<SocketEntity.Chatroom, BaseViewHolder>(R.layout.item_chat_room, listChatroom) {
            @Override
            protected void convert(BaseViewHolder helper, SocketEntity.Chatroom item) {
                LogUtils.log("BaseQuickAdapter:" + presenter.gson.toJson(item));
                String sendId = item.sendId;
                ImageView view1 = helper.getView(R.id.ivHead);
                ImageView view2 = helper.getView(R.id.myHead);
                TextView tvContent = helper.getView(R.id.tvContent);
                ImageView view = view1;
                // A message counts as sent by this user when its sendId matches the signed-in
                // user's socketId. It is then right-aligned and uses the right-side avatar;
                // otherwise it is left-aligned with the left-side avatar.
                if (sendId.equals(mySsocketBean.socketId)) {
                    view = view2;
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                    tvContent.setText(item.content);
                    tvContent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                    tvContent.setText(item.content);
                    tvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }

                // The avatar is loaded into whichever ImageView was left visible above.
                GlideUtil.showCircle(mContext, item.headUrl, view, 0);
            }
        };
        recyclerPrivateChat.setAdapter(adapterPrivateChat);
        View noDataView = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        adapterPrivateChat.setEmptyView(noDataView);
    }

    /**
     * Backing list of adapterContacts; it is replaced as a whole in onGetContactsSuccessful and
     * updated in place by onGetNewMes.
     */
    List<SocketEntity.SocketBean> listSocket = new ArrayList<>();
    private List<SocketEntity.Chatroom> listChatroom = new ArrayList<>();
    private BaseQuickAdapter adapterContacts;
    private BaseQuickAdapter adapterPrivateChat;
    /**
     * Contact currently open in the chat pane, or null before one is chosen; new messages go to
     * this contact.
     */
    private SocketEntity.SocketBean currentSocketBean;
    /**
     * Signed-in user, built in onLoginSuccessful, and used to tell own messages from received ones
     * and to fill the sender id.
     */
    private SocketEntity.SocketBean mySsocketBean;

    private void initRecyclerViewContacts() {
        recyclerViewContacts = (RecyclerView) findViewById(R.id.recyclerViewContacts);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 1);
        recyclerViewContacts.setLayoutManager(gridLayoutManager1);
        recyclerViewContacts.setHasFixedSize(true);
        //分割线
        recyclerViewContacts.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(android.R.color.transparent)));
        adapterContacts = new BaseQuickAdapter<SocketEntity.SocketBean, BaseViewHolder>(R.layout.item_contact, listSocket) {
            @Override
            protected void convert(BaseViewHolder helper, SocketEntity.SocketBean item) {
                helper.setText(R.id.tvName, item.name);
                ImageView imageView = helper.getView(R.id.ivHead);
                GlideUtil.showCircle(mContext, item.headUrl, imageView, 0);
                TextView ivNewMes = helper.getView(R.id.ivNewMes);
                // Small unread counts show the number itself, larger counts are capped as "99+",
                // and zero hides the badge.
                if (item.newMes > 0 && item.newMes < 99) {
                    ivNewMes.setText(item.newMes + "");
                    ivNewMes.setVisibility(View.VISIBLE);
                } else if (item.newMes > 99) {
                    ivNewMes.setText("99+");
                    ivNewMes.setVisibility(View.VISIBLE);
                } else {
                    ivNewMes.setVisibility(View.GONE);
                }
            }
        };
        recyclerViewContacts.setAdapter(adapterContacts);
        View noDataView = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        adapterContacts.setEmptyView(noDataView);
        adapterContacts.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the contact already open does nothing, so its chat list is not rebuilt.
                if (currentSocketBean != null && listSocket.get(position).socketId.equals(currentSocketBean.socketId)) {
                    return;
                }
                // Switches the open contact only when the presenter returns a non-empty string
                // that does not contain the tapped contact's socketId; otherwise the previous
                // selection is kept.
                String s = presenter.onIsLogin();
                if (!TextUtils.isEmpty(s)) {
                    if (!s.contains(listSocket.get(position).socketId)) {
                        currentSocketBean = listSocket.get(position);
                        tvName.setText("与[" + currentSocketBean.name + "]正在聊天...");
                    }
                }
                // Opening a contact clears its unread badge even when the selection did not
                // change.
                listSocket.get(position).newMes = 0;
                adapterContacts.notifyItemChanged(position);
                // Reloads the chat pane from the selected contact's stored history; with no
                // contact or no history the pane stays empty and shows the no-data view.
                listChatroom.clear();
                if (currentSocketBean != null && currentSocketBean.list != null) {
                    listChatroom.addAll(currentSocketBean.list);
                }
                adapterPrivateChat.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setOnClickListener() {
        butLogin.setOnClickListener(this);
        edUserAccount.addTextChangedListener(textWatcher);
        edUserPwd.addTextChangedListener(textWatcher);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Runs before the form is filled, so the login button starts in the right state.
        judgeIsLogin();
        presenter.onGetContacts();
        // Restores the last saved user, if any, into the form. Each setText on the account and
        // password fields fires the text watcher, which enables login again when the saved values
        // pass the length check.
        SocketEntity.SocketBean socketBean = presenter.onGetUserInfo();
        if (socketBean != null) {
            edSockId.setText(socketBean.socketId);
            edUserAccount.setText(socketBean.account);
            edUserPwd.setText(socketBean.pwd);
            butHeadUrl.setText(socketBean.headUrl);
            edName.setText(socketBean.name);
            GlideUtil.showCircle(mContext, socketBean.headUrl, (ImageView) findViewById(R.id.ivHead), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butSendMes:
                // Sending needs both a chosen contact and a signed-in user, because their ids form
                // the message header.
                if (currentSocketBean == null || mySsocketBean == null) {
                    ToastUtil.success("请选择发送对象");
                    return;
                }
                String text = edMes.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Wire format is "currentChat:<receiverId>:<senderId>:<text>". For example,
                // contact "B", user "A" and text "hi" give "currentChat:B:A:hi".
                sendMes("currentChat:" + currentSocketBean.socketId + ":" + mySsocketBean.socketId + ":" + text);
                // Makes sure the history list exists, so onSendSuccessful can append the server's
                // confirmation to it.
                if (currentSocketBean.list == null) {
                    currentSocketBean.list = new ArrayList<>();
                }
                break;
            case R.id.butSocketOpen:
                // The presenter answers through onTimelyCommunicationsSuccessful, which enables
                // the connect button.
                presenter.onTimelyCommunications("0");
                break;
            case R.id.butHeadUrl:
                LogUtils.log("请选择头像");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请选择头像");
                // Picking an entry puts that URL on the button, and its text is later read as
                // headUrl by initSocket and onLoginSuccessful.
                final String[] url = new String[]{"http://pic1.win4000.com/pic/f/46/a3a61238742.jpg", "https://bbs.qn.img-space.com/g2/M00/01/2C/Cg-4klSC5x6IGiZBAAgOoIriaIMAAB1MgBjKI0ACA64927.jpg", "http://pic1.win4000.com/pic/e/0f/1b7e513753.jpg"};
                builder.setItems(url, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        butHeadUrl.setText(url[which]);
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;
            case R.id.butCloseSocket:
                // Asks the server to end the session. The reader loop closes everything when "end"
                // or end-of-stream comes back.
                sendMes("end");
                break;
            case R.id.butLoginSock:
                presenter.onLogin(edUserAccount.getText().toString(), edUserPwd.getText().toString());
                break;
            case R.id.butAddSock:
                initSocket();
                break;
            case R.id.butGetContact:
                presenter.onGetContacts();
                break;
        }
    }

    /**
     * Writes one line on a new background thread, because Android does not allow network I/O on
     * the main thread.
     */
    private void sendMes(String mesge) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ps.println(mesge);
                // The PrintStream wraps a BufferedOutputStream, so without flush the line could
                // wait in the buffer and never reach the server.
                ps.flush();
            }
        });
        thread.start();
    }


    /**
     * Opens the connection if none exists, announces this user, and then blocks reading server
     * lines until the session ends. All of this runs on a worker thread.
     */
    private void initSocket() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket == null) {
                        // Host and port are taken from the URL string that GlobalField.server
                        // returns.
                        java.net.URI server = java.net.URI.create(com.zalsalia.qianzhou.http.GlobalField.server("http://192.168.101.230:8002/"));
                        socket = new Socket(server.getHost(), server.getPort());
                        ps = new PrintStream(new BufferedOutputStream(socket.getOutputStream()));
                        // Incoming bytes are decoded as GBK, and readLine splits them into one
                        // message per line.
                        br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
                        SocketEntity.SocketBean socketBean = new SocketEntity.SocketBean();
                        socketBean.name = edName.getText().toString();
                        socketBean.headUrl = butHeadUrl.getText().toString();
                        socketBean.socketId = edSockId.getText().toString();
                        socketBean.account = edUserAccount.getText().toString();
                        socketBean.pwd = edUserPwd.getText().toString();
                        // The first message is "add" directly followed by the user's JSON, built
                        // from the current form values.
                        sendMes("add" + new Gson().toJson(socketBean));
                    }
                    while (true) {
                        final String info = br.readLine();
                        LogUtils.log("收到消息:" + info);
                        // A null line means the server closed the stream. Either that or an
                        // explicit "end" tears down the socket and streams.
                        if (info == null || info.equals("end")) {
                            LogUtils.log("结束");
                            socket.close();
                            ps.close();
                            br.close();
                            // Clearing the fields lets the next initSocket call build a fresh
                            // connection instead of reusing a closed one.
                            socket = null;
                            ps = null;
                            br = null;
                            // Views may only be touched on the UI thread. This greys out send,
                            // close and connect and re-enables the open button.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    butSocketOpen.setClickable(true);
                                    butSendMes.setBackgroundResource(R.drawable.btn_gary);
                                    butSendMes.setClickable(false);
                                    butCloseSocket.setClickable(false);
                                    butCloseSocket.setBackgroundResource(R.drawable.btn_gary);
                                    butAddSock.setClickable(false);
                                    butAddSock.setBackgroundResource(R.drawable.btn_gary);
                                }
                            });
                            break;
                        } else if (info.equals("add")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    butSendMes.setBackgroundResource(R.drawable.btn_blue);
                                    butSendMes.setClickable(true);
                                    butCloseSocket.setClickable(true);
                                    butCloseSocket.setBackgroundResource(R.drawable.btn_blue);
                                    MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.GET_CONTACTS, "");
                                }
                            });
                        } else if (info.startsWith("sendMesSuccessful:")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.SEND_MES_SUCCESS, info);
                                }
                            });
                        } else if (!TextUtils.isEmpty(info) && info.startsWith("currentChat:")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.NEW_MES, info);
                                }
                            });
                        } else if (!TextUtils.isEmpty(info) && info.equals("addnewContact")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.GET_CONTACTS, "");
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // An I/O failure ends the reader thread without resetting the fields or the
                    // buttons.
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }

    /**
     * 判断是否可以登录
     */
    private void judgeIsLogin() {
        final String account = edUserAccount.getText().toString();
        final String pwd = edUserPwd.getText().toString();
        // Login is enabled only for an account of exactly 11 characters and a password of exactly
        // 6. A 10-character account, for example, keeps the button grey and unclickable.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) || account.length() != 11 || pwd.length() != 6) {
            butLogin.setBackgroundResource(R.drawable.btn_gary);
            butLogin.setClickable(false);
        } else {
            //可以登录了
            butLogin.setBackgroundResource(R.drawable.btn_blue);
            butLogin.setClickable(true);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_socket;
    }

    @Override
    public void onTimelyCommunicationsSuccessful() {
        // The open button is disabled while the connect button becomes usable, so each step of the
        // chain is taken once in order.
        butSocketOpen.setClickable(false);
        butAddSock.setBackgroundResource(R.drawable.btn_blue);
        butAddSock.setClickable(true);
    }

    @Override
    public void onLoginSuccessful() {
        butSocketOpen.setBackgroundResource(R.drawable.btn_blue);
        butSocketOpen.setClickable(true);
        // Builds the signed-in user from the form. Its socketId is what the chat adapter and
        // message headers compare against.
        mySsocketBean = new SocketEntity.SocketBean(edSockId.getText().toString(), edName.getText().toString(), butHeadUrl.getText().toString(), edUserAccount.getText().toString(), edUserPwd.getText().toString());
        // Saves the user as JSON so later visits can fill the form again.
        SharedPreferencesUtils.putString("SOCKET_USER", presenter.gson.toJson(mySsocketBean));
    }

    @Override
    public void onGetContactsSuccessful(List<SocketEntity.SocketBean> list) {
        // Replaces the whole list in place, because the adapter keeps a reference to this same
        // list object.
        listSocket.clear();
        listSocket.addAll(list);
        adapterContacts.notifyDataSetChanged();
    }

    @Override
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.GET_CONTACTS)
    public void onGetContacts(String mes) {
        // The event text is ignored; any GET_CONTACTS post just reloads contacts through the
        // presenter.
        presenter.onGetContacts();
    }

    @Override
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.NEW_MES)
    public void onGetNewMes(String mes) {
        LogUtils.log("收到私人发来消息");
        SocketEntity.SocketBean newContact;
        SocketEntity.Chatroom chatroom;
        // A limit of 4 keeps colons inside the text: "currentChat:A:B:x:y" splits into receiver
        // "A", sender "B" and content "x:y".
        String[] split = mes.split(":", 4);
        String receiveId = split[1];
        String sendId = split[2];
        String content = split[3];
        chatroom = new SocketEntity.Chatroom();
        chatroom.content = content;
        chatroom.receiveId = receiveId;
        chatroom.sendId = sendId;
        // Finds the sender among the contacts, gives the message that contact's avatar and stores
        // it in the contact's history. Messages from ids that are not in the list are not stored.
        for (int i = 0; i < listSocket.size(); i++) {
            newContact = listSocket.get(i);
            if (newContact.socketId.equals(sendId)) {
                chatroom.headUrl = newContact.headUrl;
                newContact.list.add(chatroom);
                // The unread count grows only when the sender is not the contact currently open.
                if (currentSocketBean == null || !currentSocketBean.socketId.equals(sendId)) {
                    newContact.newMes++;
                    adapterContacts.notifyItemChanged(i);
                }
                listSocket.set(i, newContact);
                break;
            }
        }

        // When the chat with the sender is open, the message is also appended to the displayed
        // list so it appears at once.
        if (currentSocketBean != null && currentSocketBean.socketId.equals(sendId)) {
            LogUtils.log("相同");
            adapterPrivateChat.addData(chatroom);
            adapterPrivateChat.notifyDataSetChanged();
        }
    }

    @Override
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.SEND_MES_SUCCESS)
    public void onSendSuccessful(String mes) {
        // Clears the input only after the server confirms, so a failed send keeps the typed text.
        edMes.setText("");
        SocketEntity.Chatroom chatroom;
        LogUtils.log("发送消息成功");
        // Reads the confirmation in the same layout as a chat message: receiver at index 1, sender
        // at index 2 and text at index 3.
        String[] split = mes.split(":", 4);
        String receiveId = split[1];
        String sendId = split[2];
        String content = split[3];
        chatroom = new SocketEntity.Chatroom();
        chatroom.content = content;
        chatroom.receiveId = receiveId;
        chatroom.sendId = sendId;
        chatroom.headUrl = mySsocketBean.headUrl;
        // Own messages go into the open contact's history, and the displayed list is rebuilt from
        // it.
        currentSocketBean.list.add(chatroom);
        listChatroom.clear();
        listChatroom.addAll(currentSocketBean.list);
        adapterPrivateChat.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Shuts down whatever connection is still open. Each stream is closed separately so a
        // failure on one does not skip the others.
        super.onDestroy();
        // the connection may never have been opened, or was already closed by "end"
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (ps != null) {
            ps.close();
        }
    }
}
