/*
 * Part of the stand-in server (see StubServer): the back-office chat server of the hidden
 * SocketActivity. Its three HTTP calls (/chat/login, /chat/messages that opens the chat service,
 * /chat/friends) and its TCP line protocol on the server's own port, the one the app's setting
 * names (a connection opening with an upper-case letter, an HTTP request line, is passed on to the
 * HTTP server, which listens on a port of its own behind it): the client sends
 * "add{SocketBean json}", "currentChat:<to>:<from>:<text>" and "end"; the server answers "add",
 * "addnewContact", "sendMesSuccessful:<to>:<from>:<text>", "currentChat:…" and "end". Lines are
 * read as UTF-8 and written as GBK, the charsets the client writes and reads.
 */
package com.zalsalia.qianzhou.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsalia.qianzhou.server.StubServer.Fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zalsalia.qianzhou.server.StubServer.map;

class Chat {
    /** A connected client: its SocketBean fields and its writer. */
    private static class Client {
        final JsonObject bean;
        final PrintWriter out;

        Client(JsonObject bean, PrintWriter out) {
            this.bean = bean;
            this.out = out;
        }

        String field(String name) {
            return bean.has(name) && !bean.get(name).isJsonNull() ? bean.get(name).getAsString() : "";
        }
    }

    private final StubServer server;
    private final ServerSocket socket;
    /** account → password of the chat logins. */
    private final Map<String, String> users = new HashMap<>();
    /** socketId → connected client. */
    private final Map<String, Client> online = new LinkedHashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private boolean open;

    Chat(StubServer server, int port) throws IOException {
        this.server = server;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        // Its caller tests the inner status against "200".
        server.route("/chat/login", r -> {
            String account = r.param("account");
            String pwd = r.param("pwd");
            if (!account.matches("\\d{11}") || !pwd.matches("\\d{6}")) {
                throw new Fail("账号为11位数字，密码为6位数字");
            }
            if (users.containsKey(account) && !users.get(account).equals(pwd)) {
                throw new Fail("账号或密码错误");
            }
            users.put(account, pwd);
            r.status = "200";
            return map("account", account);
        });
        server.route("/chat/messages", r -> {
            if (users.isEmpty()) {
                throw new Fail("请先登录");
            }
            open = true;
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> m : messages) {
                if (m.get("receiveId").equals(r.param("socketId")) || m.get("sendId").equals(r.param("socketId"))) {
                    mine.add(m);
                }
            }
            return map("port", port(), "messages", mine);
        });
        // The caller decodes data as the JSON text of a SocketBean array.
        server.route("/chat/friends", r -> {
            List<Object> friends = new ArrayList<>();
            for (Client c : online.values()) {
                friends.add(map("account", c.field("account"), "headUrl", c.field("headUrl"), "name", c.field("name"),
                        "socketId", c.field("socketId"), "newMes", 0, "list", new ArrayList<>()));
            }
            return StubServer.GSON.toJson(friends);
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread t = new Thread(() -> dispatch(s), "stub-chat-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "stub-chat");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** HTTP requests go on to the HTTP server, all else is chat. */
    private void dispatch(Socket s) {
        try {
            PushbackInputStream in = new PushbackInputStream(s.getInputStream());
            int first = in.read();
            if (first >= 'A' && first <= 'Z') {
                in.unread(first);
                forward(s, in);
            } else if (first >= 0) {
                in.unread(first);
                serve(s, in);
            } else {
                s.close();
            }
        } catch (IOException closed) {
            // the client went away
        }
    }

    /**
     * Copies both ways between the client and the HTTP server until one of them closes. A request
     * target that starts with "//", which the JDK's HTTP server refuses on some versions, goes on
     * as one that starts with "/"; the HTTP server closes each connection after its answer, so
     * the request line read here is the connection's only one.
     */
    private void forward(Socket s, InputStream in) throws IOException {
        try (Socket http = new Socket(InetAddress.getLoopbackAddress(), server.httpPort())) {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1 && b != '\n'; ) {
                line.write(b);
            }
            String request = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
            http.getOutputStream().write((request.replaceFirst("^(\\S+ )/+", "$1/") + "\n").getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> copy(in, http), "stub-chat-forward");
            up.setDaemon(true);
            up.start();
            copy(http.getInputStream(), s);
        } finally {
            s.close();
        }
    }

    private static void copy(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = from.read(buffer)) != -1; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException closed) {
            // the other side went away
        }
    }

    private void serve(Socket s, InputStream raw) {
        Client me = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(raw, StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), Charset.forName("GBK")), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                synchronized (server) {
                    if (line.startsWith("add")) {
                        JsonObject bean = JsonParser.parseString(line.substring(3)).getAsJsonObject();
                        Client c = new Client(bean, out);
                        String pwd = users.get(c.field("account"));
                        if (!open || pwd == null || !pwd.equals(c.field("pwd")) || c.field("socketId").isEmpty()) {
                            send(out, "end");
                            return;
                        }
                        me = c;
                        online.put(c.field("socketId"), c);
                        send(out, "add");
                        broadcast(c);
                    } else if (line.startsWith("currentChat:") && me != null) {
                        String[] part = line.split(":", 4);
                        if (part.length == 4) {
                            messages.add(map("receiveId", part[1], "sendId", part[2], "content", part[3]));
                            Client to = online.get(part[1]);
                            if (to != null) {
                                send(to.out, line);
                            }
                            send(out, "sendMesSuccessful:" + part[1] + ":" + part[2] + ":" + part[3]);
                        }
                    } else if (line.equals("end")) {
                        send(out, "end");
                        return;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what is no SocketBean
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
            synchronized (server) {
                if (me != null && online.remove(me.field("socketId"), me)) {
                    broadcast(me);
                }
            }
        }
    }

    /** Tells every other client to fetch the contacts again. */
    private void broadcast(Client except) {
        for (Client c : online.values()) {
            if (c != except) {
                send(c.out, "addnewContact");
            }
        }
    }

    private static void send(PrintWriter out, String line) {
        out.print(line + "\n");
        out.flush();
    }
}
