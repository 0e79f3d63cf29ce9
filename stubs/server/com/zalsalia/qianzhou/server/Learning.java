/*
 * Part of the stand-in server (see StubServer): the card readers' learning records
 * (/kkc/app/learning-record), the growth records computed from them and from the painting-book
 * pages and parrot labels (/growth-record/*), and the card catalogue: videos with their quiz
 * questions (/kkc/user/video) and shared cards and videos (/kkc/app/share-play).
 */
package com.zalsalia.qianzhou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zalsalia.qianzhou.server.Accounts.Account;
import com.zalsalia.qianzhou.server.StubServer.Fail;
import com.zalsalia.qianzhou.server.StubServer.Req;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.zalsalia.qianzhou.server.StubServer.map;

class Learning {
    /** Inner status of a learning-record upload refused: the account is no WeChat user. */
    static final String REFUSED = "1008";
    static final int COGNITION = 1;
    static final int VIDEO = 2;
    static final int CHALLENGE = 3;

    /** One scored record of a child: a cognition card, a video card or an answered question. */
    static class Point {
        final String owner;
        final LocalDate day = LocalDate.now();
        final int kind;
        final int points;
        final String cate;
        final String content;
        final boolean right;

        Point(String owner, int kind, int points, String cate, String content, boolean right) {
            this.owner = owner;
            this.kind = kind;
            this.points = points;
            this.cate = cate;
            this.content = content;
            this.right = right;
        }
    }

    private final StubServer server;
    private final List<Point> points = new ArrayList<>();

    Learning(StubServer server) {
        this.server = server;
        server.route("/kkc/app/learning-record", this::upload);
        server.route("/kkc/user/video", r -> {
            String cardId = r.need("cardId", "缺少卡片");
            JsonElement video = server.section("videos").getAsJsonObject().get(cardId);
            if (video == null) {
                // An unknown card is a success without video data, which the readers' screens
                // report as "<card>暂无视频数据".
                return JsonNull.INSTANCE;
            }
            JsonObject out = server.media(video).getAsJsonObject();
            out.addProperty("cardId", cardId);
            return out;
        });
        server.route("/kkc/app/share-play", this::sharePlay);
        server.route("/growth-record/today-record", this::today);
        server.route("/growth-record/kkc-all-records", this::kkcSummary);
        server.route("/growth-record/kkc-records", this::kkcRecords);
        server.route("/growth-record/poker-records", this::pokerRecords);
        server.route("/growth-record/hhb-records", this::paintingRecords);
    }

    /**
     * Stores the records the app read from the card readers: a JSON body with the JSON text (or
     * array) of [{type, describe, value}…] under any field. Plain cards score 1, video cards 2,
     * a challenge answer scores 2 when it names the card of its question, and a card the catalogue
     * lacks scores nothing.
     */
    private Object upload(Req r) {
        Account me = server.accounts.me(r);
        if (me.openid == null) {
            throw new Fail(REFUSED, "你不是微信登录用户，无法采集学习记录", null);
        }
        JsonArray records = array(r.json);
        for (String value : r.params.values()) {
            records = records != null ? records : array(new JsonPrimitive(value));
        }
        if (records == null) {
            throw new Fail("学习记录格式错误");
        }
        String owner = Accounts.owner(me);
        String question = null;
        int count = 0;
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            String describe = o.has("describe") && !o.get("describe").isJsonNull() ? o.get("describe").getAsString() : "";
            String value = o.has("value") && !o.get("value").isJsonNull() ? o.get("value").getAsString() : "";
            if (describe.equals("挑战卡") || describe.equals("挑战结束")) {
                question = null;
                continue;
            }
            if (describe.equals("问题")) {
                question = value;
                continue;
            }
            if (describe.equals("答案")) {
                if (question == null) {
                    continue;
                }
                boolean right = value.equals(question);
                points.add(new Point(owner, CHALLENGE, right ? 2 : 0, "问题" + question, "答案" + value, right));
                question = null;
            } else if (describe.equals("视频")) {
                JsonElement video = server.section("videos").getAsJsonObject().get(value);
                if (video == null) {
                    continue;
                }
                points.add(new Point(owner, VIDEO, 2, "视频卡", video.getAsJsonObject().get("name").getAsString(), true));
            } else {
                JsonElement card = server.section("cards").getAsJsonObject().get(value);
                if (card == null) {
                    continue;
                }
                points.add(new Point(owner, COGNITION, 1, "认知卡", card.getAsString(), true));
            }
            count++;
        }
        return map("count", count);
    }

    /** The record list inside a body: an array, the JSON text of one, or either under a field. */
    private static JsonArray array(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        if (e.isJsonPrimitive()) {
            try {
                JsonElement parsed = JsonParser.parseString(e.getAsString());
                return parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
            } catch (RuntimeException notJson) {
                return null;
            }
        }
        for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
            JsonArray a = array(field.getValue());
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /** Points of a child, of one kind (0 all) and one day (null all). */
    int sum(String owner, int kind, LocalDate day) {
        int n = 0;
        for (Point p : points) {
            if (p.owner.equals(owner) && (kind == 0 || p.kind == kind) && (day == null || p.day.equals(day))) {
                n += p.points;
            }
        }
        return n;
    }

    /** The child's score: card, parrot, painting and poker points. */
    int total(String owner) {
        return sum(owner, 0, null) + server.parrot.points(owner, null) + server.albums.points(owner, null) + pokerTotal();
    }

    private int pokerTotal() {
        int n = 0;
        for (JsonArray day : pokerDays().values()) {
            n += pokerPoints(day);
        }
        return n;
    }

    private Object today(Req r) {
        Account me = server.accounts.me(r);
        String owner = Accounts.owner(me);
        LocalDate today = LocalDate.now();
        int poker = 0;
        for (Map.Entry<LocalDate, JsonArray> day : pokerDays().entrySet()) {
            poker += day.getKey().equals(today) ? pokerPoints(day.getValue()) : 0;
        }
        return map("day", today.toString(),
                "list", map("drawing_point", server.albums.points(owner, today), "poker_point", poker,
                        "kkc_point", sum(owner, 0, today), "yw_point", server.parrot.points(owner, today)),
                "score_info", map("username", me.family != null ? me.family.nickname : me.username,
                        "cid", me.family != null ? me.family.cid : "", "total_points", total(owner),
                        "kkc_points", sum(owner, 0, null), "yw_points", server.parrot.points(owner, null),
                        "poem_points", pokerTotal(), "drawing_points", server.albums.points(owner, null)));
    }

    private Object kkcSummary(Req r) {
        String owner = Accounts.owner(server.accounts.me(r));
        LocalDate today = LocalDate.now();
        int wrong = 0;
        Map<LocalDate, Integer> challengeDays = new TreeMap<>();
        for (Point p : points) {
            if (p.owner.equals(owner) && p.kind == CHALLENGE) {
                wrong += !p.right && p.day.equals(today) ? 1 : 0;
                challengeDays.merge(p.day, p.points, Integer::sum);
            }
        }
        return map("day", today.toString(),
                "list1", map("today_cognition_card_points", sum(owner, COGNITION, today),
                        "today_video_card_points", sum(owner, VIDEO, today),
                        "challenge_card", map("today_challenge_points", sum(owner, CHALLENGE, today),
                                "today_challenge_wrong_num", wrong)),
                "list2", map("total_points", sum(owner, 0, null), "cognition_card_points", sum(owner, COGNITION, null),
                        "video_card_points", sum(owner, VIDEO, null),
                        "challenge_points", challengeDays.isEmpty() ? 0 : Collections.max(challengeDays.values())));
    }

    /** The records of one kind (first_type; empty for all) between two dates, a page of days. */
    private Object kkcRecords(Req r) {
        String owner = Accounts.owner(server.accounts.me(r));
        int kind = r.number("first_type", 0);
        LocalDate from = date(r.param("from_date"), LocalDate.MIN);
        LocalDate to = date(r.param("to_date"), LocalDate.MAX);
        TreeMap<LocalDate, List<Point>> days = new TreeMap<>(Collections.reverseOrder());
        int inRange = 0;
        for (Point p : points) {
            if (p.owner.equals(owner) && (kind == 0 || p.kind == kind) && !p.day.isBefore(from) && !p.day.isAfter(to)) {
                days.computeIfAbsent(p.day, d -> new ArrayList<>()).add(p);
                inRange += p.points;
            }
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Point>> day : page(new ArrayList<>(days.entrySet()), r)) {
            List<Object> kinds = new ArrayList<>();
            int dayPoints = 0;
            for (int k = COGNITION; k <= CHALLENGE; k++) {
                int sum = 0;
                List<Object> list = new ArrayList<>();
                List<Object> right = new ArrayList<>();
                List<String> contents = new ArrayList<>();
                List<String> wrong = new ArrayList<>();
                for (Point p : day.getValue()) {
                    if (p.kind == k) {
                        sum += p.points;
                        Map<String, Object> item = map("cate_name", p.cate, "content", p.content);
                        list.add(item);
                        contents.add(p.content);
                        if (p.right) {
                            right.add(item);
                        } else {
                            wrong.add(p.cate + ": " + p.content);
                        }
                    }
                }
                if (!list.isEmpty()) {
                    kinds.add(map("type", k, "data", map("points", sum, "list", list, "content", String.join("、", contents),
                            "right_list", right, "wrong_list", wrong.isEmpty() ? null : String.join("\n", wrong))));
                    dayPoints += sum;
                }
            }
            data.add(map("day", day.getKey().toString(), "day_points", dayPoints, "list", kinds));
        }
        return map("total_points", sum(owner, kind, null), "month_points", inRange, "count", days.size(), "data", data);
    }

    /** The catalogue's poker and chess records (days given as days before today), by date. */
    private Object pokerRecords(Req r) {
        LocalDate from = date(r.param("from_date"), LocalDate.MIN);
        LocalDate to = date(r.param("to_date"), LocalDate.MAX);
        List<Map.Entry<LocalDate, JsonArray>> days = new ArrayList<>();
        int total = 0;
        int inRange = 0;
        for (Map.Entry<LocalDate, JsonArray> day : pokerDays().entrySet()) {
            total += pokerPoints(day.getValue());
            if (!day.getKey().isBefore(from) && !day.getKey().isAfter(to)) {
                days.add(day);
                inRange += pokerPoints(day.getValue());
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<LocalDate, JsonArray> day : page(days, r)) {
            list.add(map("day", day.getKey().toString(), "day_points", pokerPoints(day.getValue()), "detail", day.getValue()));
        }
        return map("total_points", total, "month_points", inRange, "count", days.size(), "list", list);
    }

    private TreeMap<LocalDate, JsonArray> pokerDays() {
        TreeMap<LocalDate, JsonArray> days = new TreeMap<>(Collections.reverseOrder());
        JsonElement poker = server.catalogue.get("poker");
        for (JsonElement e : poker == null ? new JsonArray() : poker.getAsJsonArray()) {
            JsonObject day = e.getAsJsonObject();
            days.put(LocalDate.now().minusDays(day.get("daysAgo").getAsInt()), day.getAsJsonArray("detail"));
        }
        return days;
    }

    private static int pokerPoints(JsonArray detail) {
        int n = 0;
        for (JsonElement e : detail) {
            n += e.getAsJsonObject().get("points").getAsInt();
        }
        return n;
    }

    /** The painting-book pages the child uploaded, by day: one point a page. */
    private Object paintingRecords(Req r) {
        String owner = Accounts.owner(server.accounts.me(r));
        TreeMap<LocalDate, Map<String, List<Object>>> days = new TreeMap<>(Collections.reverseOrder());
        for (Albums.Page p : server.albums.pages) {
            if (p.owner.equals(owner)) {
                days.computeIfAbsent(p.day(), d -> new TreeMap<>()).computeIfAbsent(p.edition, e -> new ArrayList<>())
                        .add(map("page", p.page, "label_name", server.albums.label(p.edition, p.page)[1]));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<LocalDate, Map<String, List<Object>>> day : page(new ArrayList<>(days.entrySet()), r)) {
            List<Object> books = new ArrayList<>();
            int dayPoints = 0;
            for (Map.Entry<String, List<Object>> book : day.getValue().entrySet()) {
                books.add(map("edition", book.getKey(), "theme_title", server.albums.label(book.getKey(), 1)[0], "list", book.getValue()));
                dayPoints += book.getValue().size();
            }
            list.add(map("day", day.getKey().toString(), "day_points", dayPoints, "list", books));
        }
        return map("drawing_points", server.albums.points(owner, null), "count", days.size(), "list", list);
    }

    /** A shared card (key "k", with lang) or video (any other key) by its QR code value. */
    private Object sharePlay(Req r) {
        JsonElement byKey = server.section("sharePlay").getAsJsonObject().get(r.need("key", "无效的二维码"));
        JsonElement entry = byKey == null ? null : byKey.getAsJsonObject().get(r.param("qr_code"));
        if (entry == null) {
            throw new Fail("未找到该卡片");
        }
        JsonObject out = server.media(entry).getAsJsonObject();
        JsonElement list = out.get("list");
        if (list != null && list.isJsonObject()) {
            JsonElement lang = list.getAsJsonObject().get(r.param("lang"));
            out.add("list", lang != null ? lang : list.getAsJsonObject().get("0"));
        }
        return out;
    }

    /** A page ("page" from 1, "show" per page) of a list. */
    static <T> List<T> page(List<T> items, Req r) {
        int show = Math.max(1, r.number("show", 5));
        int from = Math.min(items.size(), (Math.max(1, r.number("page", 1)) - 1) * show);
        return items.subList(from, Math.min(items.size(), from + show));
    }

    /** "2024-5-01" or "2024-05-31" (the app pads neither way); the fallback if unreadable. */
    static LocalDate date(String text, LocalDate fallback) {
        String[] parts = text.split("[-/.]");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
