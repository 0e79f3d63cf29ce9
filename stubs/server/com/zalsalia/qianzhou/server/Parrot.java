/*
 * Part of the stand-in server (see StubServer): the parrot speaker's calls. Device bindings
 * (/api/yw/prv/userbind, /unbind), power-on sounds and the chosen one (/api/yw/prv/power_sounds,
 * /set_power_sound), the voice labels recorded onto dots (/yw/app/up-audio, /yw/user/prv-labels,
 * /yw/user/prv-labels-edit) and the dots' read data (/api/qut/dots_detail).
 */
package com.zalsalia.qianzhou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalsalia.qianzhou.server.Accounts.Account;
import com.zalsalia.qianzhou.server.StubServer.Blob;
import com.zalsalia.qianzhou.server.StubServer.Fail;
import com.zalsalia.qianzhou.server.StubServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zalsalia.qianzhou.server.StubServer.map;
import static com.zalsalia.qianzhou.server.StubServer.time;

class Parrot {
    /** A voice recorded onto a dot (oid) of a device. */
    static class Label {
        final String id;
        final String pid;
        final String oid;
        final String owner;
        final long time = System.currentTimeMillis();
        final String name;
        final String duration;
        final String url;

        Label(String id, String pid, String oid, String owner, String name, String duration, String url) {
            this.id = id;
            this.pid = pid;
            this.oid = oid;
            this.owner = owner;
            this.name = name;
            this.duration = duration;
            this.url = url;
        }
    }

    private final StubServer server;
    private final Map<String, Account> bindings = new LinkedHashMap<>();
    private final Map<String, String> chosenSounds = new HashMap<>();
    private final List<Label> labels = new ArrayList<>();
    private int ids;

    Parrot(StubServer server) {
        this.server = server;
        server.route("/api/yw/prv/userbind", r -> {
            Account me = server.accounts.me(r);
            String pid = r.need("pid", "缺少设备号");
            Account holder = bindings.get(pid);
            if (holder != null && holder != me) {
                throw new Fail("该设备已被其他账号绑定");
            }
            bindings.put(pid, me);
            return map("yw_pids", pids(me));
        });
        // Releases the device whoever holds it: the app unbinds a device before binding it anew.
        server.route("/api/yw/prv/unbind", r -> {
            Account me = server.accounts.me(r);
            if (bindings.remove(r.need("pid", "缺少设备号")) == null) {
                throw new Fail("该设备未绑定");
            }
            return map("yw_pids", pids(me));
        });
        server.route("/api/yw/prv/power_sounds", r -> {
            String pid = mine(r);
            List<Object> out = new ArrayList<>();
            for (JsonElement e : sounds()) {
                JsonObject sound = server.media(e).getAsJsonObject();
                sound.addProperty("is_current", sound.get("id").getAsString().equals(chosen(pid)) ? 1 : 0);
                out.add(sound);
            }
            return out;
        });
        server.route("/api/yw/prv/set_power_sound", r -> {
            String pid = mine(r);
            String id = r.need("id", "请选择开机音");
            for (JsonElement e : sounds()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    chosenSounds.put(pid, id);
                    return null;
                }
            }
            throw new Fail("没有该开机音");
        });
        server.route("/yw/app/up-audio", this::upload);
        server.route("/yw/user/prv-labels", r -> list(mine(r), r, false));
        server.route("/api/qut/dots_detail", r -> list(mine(r), r, true));
        server.route("/yw/user/prv-labels-edit", r -> {
            Account me = server.accounts.me(r);
            if (!"2".equals(r.param("type"))) {
                throw new Fail("不支持的操作");
            }
            List<String> ids = Arrays.asList(r.need("id", "请选择录音").split("\\s*,\\s*"));
            int before = labels.size();
            labels.removeIf(l -> ids.contains(l.id) && bindings.get(l.pid) == me);
            return map("count", before - labels.size());
        });
    }

    /** The devices bound to an account, in binding order. */
    List<String> pids(Account a) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Account> e : bindings.entrySet()) {
            if (e.getValue() == a) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    /** Parrot points of a child: one a voice label recorded, all days or one day. */
    int points(String owner, LocalDate day) {
        int n = 0;
        for (Label l : labels) {
            n += l.owner.equals(owner) && (day == null || Learning.day(l.time).equals(day)) ? 1 : 0;
        }
        return n;
    }

    /**
     * The request's pid, which must be the caller's. A pid bound to nobody becomes the caller's:
     * the current screens use the pid read from the speaker at hand without binding it first.
     */
    private String mine(Req r) {
        Account me = server.accounts.me(r);
        String pid = r.need("pid", "缺少设备号");
        bindings.putIfAbsent(pid, me);
        if (bindings.get(pid) != me) {
            throw new Fail("请先绑定该设备");
        }
        return pid;
    }

    private JsonArray sounds() {
        JsonElement sounds = server.catalogue.get("sounds");
        return sounds == null ? new JsonArray() : sounds.getAsJsonArray();
    }

    /** The chosen power-on sound of a device; the catalogue's first until one is set. */
    private String chosen(String pid) {
        String id = chosenSounds.get(pid);
        return id != null || sounds().size() == 0 ? id : sounds().get(0).getAsJsonObject().get("id").getAsString();
    }

    /** A voice recorded for a dot (oid) of the device; a new one replaces the dot's old one. */
    private Object upload(Req r) {
        String pid = mine(r);
        String oid = r.need("oid", "缺少点读码");
        Blob file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            throw new Fail("请选择录音文件");
        }
        labels.removeIf(l -> l.pid.equals(pid) && l.oid.equals(oid));
        Label label = new Label(Integer.toString(++ids), pid, oid, Accounts.owner(server.accounts.me(r)),
                r.need("label_name", "请输入录音名称"), r.param("duration"), server.store(file));
        labels.add(label);
        return map("id", label.id, "file", label.url);
    }

    /** A page of the device's labels, newest first: as voice history, or as dots read data. */
    private Object list(String pid, Req r, boolean dots) {
        List<Label> mine = new ArrayList<>();
        for (Label l : labels) {
            if (l.pid.equals(pid)) {
                mine.add(0, l);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Label l : Learning.page(mine, r)) {
            list.add(dots ? map("id", l.id, "oid", l.oid, "label_name", l.name, "type", 1, "time", time(l.time))
                    : map("id", l.id, "oid", l.oid, "label_name", l.name, "duration", l.duration,
                    "ctime", time(l.time), "file", l.url));
        }
        return map("count", mine.size(), "list", list);
    }
}
