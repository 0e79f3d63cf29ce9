/*
 * Part of the stand-in server (see StubServer): the cloud photo albums (/picture/user/*,
 * /picture/app/*) and the painting-book pages (/wechat/draw/*). Uploaded images are kept in
 * memory and served back by URL from this server.
 */
package com.zalsalia.qianzhou.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalsalia.qianzhou.server.Accounts.Account;
import com.zalsalia.qianzhou.server.StubServer.Blob;
import com.zalsalia.qianzhou.server.StubServer.Fail;
import com.zalsalia.qianzhou.server.StubServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.zalsalia.qianzhou.server.StubServer.map;
import static com.zalsalia.qianzhou.server.StubServer.time;

class Albums {
    static class Folder {
        final String id;
        final Account owner;
        final long time = System.currentTimeMillis();
        String name;
        final List<Photo> photos = new ArrayList<>();

        Folder(String id, Account owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }
    }

    static class Photo {
        final String id;
        final long time = System.currentTimeMillis();
        String name;
        String url;

        Photo(String id, String name, String url) {
            this.id = id;
            this.name = name;
            this.url = url;
        }
    }

    /** An uploaded painting-book page of a child (see Accounts.owner). */
    static class Page {
        final String id;
        final String owner;
        final String edition;
        final int page;
        long time = System.currentTimeMillis();
        String url;

        Page(String id, String owner, String edition, int page) {
            this.id = id;
            this.owner = owner;
            this.edition = edition;
            this.page = page;
        }

        LocalDate day() {
            return Learning.day(time);
        }
    }

    private final StubServer server;
    private final List<Folder> folders = new ArrayList<>();
    final List<Page> pages = new ArrayList<>();
    private final Set<Account> started = new HashSet<>();
    private int ids;

    Albums(StubServer server) {
        this.server = server;
        server.route("/picture/user/load-folder-files", r -> list(server.accounts.me(r), false));
        server.route("/picture/user/folder-files", r -> list(server.accounts.me(r), true));
        server.route("/picture/app/folder", this::folder);
        server.route("/picture/app/picture", this::picture);
        server.route("/wechat/draw/drawing-info", this::drawingInfo);
        server.route("/wechat/draw/uppic", r -> {
            String owner = Accounts.owner(server.accounts.me(r));
            String edition = edition(r.param("edition")).getKey();
            int number = r.number("page", 0);
            if (number < 1 || number > pageCount(edition)) {
                throw new Fail("页码不正确");
            }
            Blob file = image(r);
            Page page = page(owner, edition, number);
            if (page == null) {
                page = new Page(Integer.toString(++ids), owner, edition, number);
                pages.add(page);
            }
            page.time = System.currentTimeMillis();
            page.url = server.store(file);
            return map("id", page.id, "file", page.url);
        });
    }

    private List<Object> list(Account me, boolean withFiles) {
        // Each account starts with one album: the app offers "add" only beside an existing folder.
        if (started.add(me)) {
            folders.add(new Folder(Integer.toString(++ids), me, "我的相册"));
        }
        List<Object> out = new ArrayList<>();
        for (Folder f : folders) {
            if (f.owner == me) {
                Map<String, Object> m = map("folder_id", f.id, "folder_name", f.name, "ctime", time(f.time),
                        "file_count", f.photos.size());
                if (withFiles) {
                    List<Object> files = new ArrayList<>();
                    for (Photo p : f.photos) {
                        files.add(map("file_id", p.id, "filename", p.name, "file", p.url, "ctime", time(p.time)));
                    }
                    m.put("files", files);
                }
                out.add(m);
            }
        }
        return out;
    }

    /** type 1 create (gives folder_id), 2 rename, 3 delete (ids comma-separated). */
    private Object folder(Req r) {
        Account me = server.accounts.me(r);
        String type = r.param("type");
        if ("1".equals(type)) {
            Folder f = new Folder(Integer.toString(++ids), me, r.need("folder_name", "请输入文件夹名称"));
            folders.add(f);
            return map("folder_id", f.id);
        }
        if ("2".equals(type)) {
            folder(me, r.param("folder_id")).name = r.need("folder_name", "请输入文件夹名称");
        } else if ("3".equals(type)) {
            for (String id : ids(r.need("folder_id", "请选择文件夹"))) {
                folders.remove(folder(me, id));
            }
        } else {
            throw new Fail("不支持的操作");
        }
        return null;
    }

    /** type 1 upload into a folder (gives file_id), 2 rename, 3 delete (comma list), 4 new image. */
    private Object picture(Req r) {
        Account me = server.accounts.me(r);
        String type = r.param("type");
        if ("1".equals(type)) {
            Folder f = folder(me, r.param("folder_id"));
            Blob file = image(r);
            String name = r.param("file_name").isEmpty() ? file.name : r.param("file_name");
            Photo p = new Photo(Integer.toString(++ids), name, server.store(file));
            f.photos.add(p);
            return map("file_id", p.id, "file", p.url);
        }
        if ("3".equals(type)) {
            for (String id : ids(r.need("file_id", "请选择照片"))) {
                photo(me, id);
                for (Folder f : folders) {
                    f.photos.removeIf(p -> p.id.equals(id));
                }
            }
            return null;
        }
        Photo p = photo(me, r.param("file_id"));
        if ("4".equals(type)) {
            p.url = server.store(image(r));
        } else if (!"2".equals(type)) {
            throw new Fail("不支持的操作");
        }
        if (!r.param("file_name").isEmpty() || "2".equals(type)) {
            p.name = r.need("file_name", "请输入照片名称");
        }
        return map("file_id", p.id, "file", p.url);
    }

    private Folder folder(Account me, String id) {
        for (Folder f : folders) {
            if (f.owner == me && f.id.equals(id)) {
                return f;
            }
        }
        throw new Fail("文件夹不存在");
    }

    private Photo photo(Account me, String id) {
        for (Folder f : folders) {
            for (Photo p : f.photos) {
                if (f.owner == me && p.id.equals(id)) {
                    return p;
                }
            }
        }
        throw new Fail("照片不存在");
    }

    private static List<String> ids(String list) {
        return Arrays.asList(list.split("\\s*,\\s*"));
    }

    private static Blob image(Req r) {
        Blob file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            throw new Fail("请选择图片");
        }
        return file;
    }

    /** Every page of the edition, with the image of those the child has uploaded. */
    private Object drawingInfo(Req r) {
        String owner = Accounts.owner(server.accounts.me(r));
        String edition = edition(r.param("edition")).getKey();
        List<Object> list = new ArrayList<>();
        for (int n = 1; n <= pageCount(edition); n++) {
            Page p = page(owner, edition, n);
            list.add(p == null ? map("id", "", "page", n, "day", "", "ctime", "", "file", "", "markfile", "")
                    : map("id", p.id, "page", n, "day", p.day().toString(), "ctime", time(p.time), "file", p.url, "markfile", ""));
        }
        return map("drawing_points", points(owner, null), "list", list);
    }

    /** Painting points: one a page uploaded, all days or one day. */
    int points(String owner, LocalDate day) {
        int n = 0;
        for (Page p : pages) {
            n += p.owner.equals(owner) && (day == null || p.day().equals(day)) ? 1 : 0;
        }
        return n;
    }

    private Page page(String owner, String edition, int number) {
        for (Page p : pages) {
            if (p.owner.equals(owner) && p.edition.equals(edition) && p.page == number) {
                return p;
            }
        }
        return null;
    }

    /** The catalogue entry of a painting book: {title, pages, labels}. */
    Map.Entry<String, JsonElement> edition(String edition) {
        for (Map.Entry<String, JsonElement> e : server.section("painting").getAsJsonObject().entrySet()) {
            if (e.getKey().equals(edition)) {
                return e;
            }
        }
        throw new Fail("没有该绘本");
    }

    private int pageCount(String edition) {
        return edition(edition).getValue().getAsJsonObject().get("pages").getAsInt();
    }

    /** The title and the label of a page of a painting book. */
    String[] label(String edition, int page) {
        JsonObject book = edition(edition).getValue().getAsJsonObject();
        JsonElement labels = book.get("labels");
        String label = labels != null && labels.getAsJsonArray().size() >= page
                ? labels.getAsJsonArray().get(page - 1).getAsString() : "第" + page + "页";
        return new String[]{book.get("title").getAsString(), label};
    }
}
