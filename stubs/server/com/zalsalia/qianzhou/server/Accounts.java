/*
 * Part of the stand-in server (see StubServer): accounts, sign-in and the family. Stands in for
 * the app's sign-in calls (/api/new-login, /api/sms, /api/reset, /api/yzm captcha image,
 * /api/upgrade), its /user/* and /app/* account and family calls, and WeChat's access-token and
 * SDK-ticket calls (api.weixin.qq.com/cgi-bin/...).
 */
package com.zalsalia.qianzhou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalsalia.qianzhou.server.StubServer.Blob;
import com.zalsalia.qianzhou.server.StubServer.Fail;
import com.zalsalia.qianzhou.server.StubServer.Raw;
import com.zalsalia.qianzhou.server.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static com.zalsalia.qianzhou.server.StubServer.map;

class Accounts {
    /** Inner status of a WeChat login whose user has no phone yet; the payload holds tmp_token. */
    static final String NEEDS_PHONE = "1007";
    /** 3×5 pixel digits 0-9 for the captcha, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    static class Account {
        final int id;
        String phone = "";
        String password = "";
        String openid;
        String username;
        String headimgurl;
        String loginType = "3";
        boolean newPeople = true;
        Family family;
        Family applying;
        int shipId;
        String shipName = "";

        Account(int id) {
            this.id = id;
        }
    }

    /** A child's QianZhou ID with its family: the admin, the members and the applicants. */
    static class Family {
        final String cid;
        String nickname;
        String birthday;
        int sex;
        Account admin;
        final List<Account> members = new ArrayList<>();
        final List<Account> applicants = new ArrayList<>();

        Family(String cid) {
            this.cid = cid;
        }
    }

    private final StubServer server;
    private final List<Account> accounts = new ArrayList<>();
    private final List<Family> families = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    /** Phone → {code, expiry millis} of the last SMS code sent. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    /** tmp_token → WeChat user waiting for a phone. */
    private final Map<String, String> waitingForPhone = new HashMap<>();
    private final Set<String> weChatTokens = new HashSet<>();
    final List<Blob> logs = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int familyCount;

    Accounts(StubServer server) {
        this.server = server;
        server.route("/api/new-login", this::login);
        server.route("/api/sms", this::sms);
        server.route("/api/reset", r -> {
            Account a = byPhone(phone(r.param("phone")));
            if (a == null) {
                throw new Fail("该手机号未注册");
            }
            String pwd = newPassword(r);
            checkSms(a.phone, r.param("smscode"));
            a.password = pwd;
            return null;
        });
        server.route("/api/upgrade", r -> server.media(server.section("version")));
        server.route("/api/yzm", this::captcha);
        server.route("/cgi-bin/token", this::weChatToken);
        // Any token this stub issued gets a ticket, whatever the type parameter; WeChat's
        // getticket takes a type such as jsapi or wx_card.
        server.route("/cgi-bin/ticket/getticket", r -> weChatTokens.contains(r.param("access_token"))
                ? Raw.json(map("errcode", 0, "errmsg", "ok", "ticket", token(), "expires_in", 7200))
                : Raw.json(map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid")));
        server.route("/user/personal-info", r -> info(me(r), r.token));
        server.route("/user/reset", this::resetPassword);
        server.route("/user/bind-phone", this::bindPhone);
        server.route("/user/change-phone", r -> {
            Account me = me(r);
            String phone = phone(r.param("phone"));
            if (byPhone(phone) != null) {
                throw new Fail("该手机号已被使用");
            }
            checkSms(phone, r.param("smscode"));
            me.phone = phone;
            return info(me, r.token);
        });
        server.route("/user/bind-wechat", this::bindWeChat);
        server.route("/user/bind-cid", this::bindCid);
        server.route("/user/unbind", this::unbind);
        server.route("/user/create_child_id", this::createChildId);
        server.route("/user/approve-member", this::approve);
        server.route("/app/settings", this::settings);
        server.route("/app/set-family", this::setFamily);
        server.route("/app/family-list", this::identities);
        server.route("/app/family-members", r -> members(me(r).family, true));
        server.route("/app/apply-users", r -> {
            Family f = me(r).family;
            return f != null && f.admin == me(r) ? members(f, false) : new ArrayList<>();
        });
        server.route("/app/add-log", r -> {
            Blob log = r.files.get("file");
            if (log == null) {
                throw new Fail("没有日志文件");
            }
            logs.add(log);
            return map("count", logs.size());
        });
    }

    /** The account of the request's token header. */
    Account me(Req r) {
        Account a = tokens.get(r.token);
        if (a == null) {
            throw new Fail(StubServer.NOT_LOGGED_IN, "登录已失效，请重新登录", null);
        }
        return a;
    }

    /** Whose learning data an account sees: its child's, or its own while it has none. */
    static String owner(Account a) {
        return a.family != null ? "c" + a.family.cid : "u" + a.id;
    }

    /** type 1: WeChat auth code; type 3: phone with its password or an SMS code sent to it. */
    private Object login(Req r) {
        if ("0".equals(r.param("agreement"))) {
            throw new Fail("请先同意用户协议");
        }
        String type = r.param("type");
        Account a;
        if ("1".equals(type)) {
            String openid = weChatUser(r.need("code", "微信授权失败"));
            a = byOpenid(openid);
            if (a == null) {
                // The older login form (it sends its gj flag) binds a phone to a new WeChat user.
                if (!r.param("gj").isEmpty()) {
                    String tmp = token();
                    waitingForPhone.put(tmp, openid);
                    throw new Fail(NEEDS_PHONE, "请绑定手机号", map("tmp_token", tmp));
                }
                a = create("微信用户");
                a.openid = openid;
            }
        } else if ("3".equals(type)) {
            String phone = phone(r.param("phone"));
            String pwd = r.need("pwd", "请输入密码");
            a = byPhone(phone);
            if (a == null) {
                boolean bySms = sms(phone, pwd);
                if (!bySms && (pwd.length() < 6 || pwd.length() > 16)) {
                    throw new Fail("密码长度6~16位");
                }
                a = create("用户");
                a.phone = phone;
                // The older form registers by SMS code and sends the chosen password as newpwd.
                a.password = bySms ? r.param("newpwd") : pwd;
            } else if (!pwd.equals(a.password) && !sms(phone, pwd)) {
                throw new Fail("账号或密码错误");
            }
        } else {
            throw new Fail("不支持的登录方式");
        }
        return signIn(a, type);
    }

    private Map<String, Object> signIn(Account a, String loginType) {
        a.loginType = loginType;
        String token = token();
        tokens.put(token, a);
        Map<String, Object> info = info(a, token);
        a.newPeople = false;
        return info;
    }

    private Object sms(Req r) {
        String phone = phone(r.param("phone"));
        String picture = r.param("pic_code");
        if (!picture.isEmpty() && !picture.equals(captchas.get(phone))) {
            throw new Fail("图片验证码错误");
        }
        String type = r.param("type");
        if ("3".equals(type) && byPhone(phone) == null) {
            throw new Fail("该手机号未注册");
        }
        if ("2".equals(type) && byPhone(phone) != null) {
            throw new Fail("该手机号已被使用");
        }
        String code = Integer.toString(100000 + random.nextInt(900000));
        smsCodes.put(phone, new String[]{code, Long.toString(System.currentTimeMillis() + 10 * 60 * 1000)});
        return map();
    }

    String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** True, and the code is used up, when it is the unexpired code last sent to the phone. */
    private boolean sms(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private void checkSms(String phone, String code) {
        if (!sms(phone, code)) {
            throw new Fail("验证码错误或已过期");
        }
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号码");
        }
        return phone;
    }

    private static String newPassword(Req r) {
        String pwd = r.need("newpwd", "请输入新密码");
        if (pwd.length() < 6 || pwd.length() > 16) {
            throw new Fail("密码长度6~16位");
        }
        if (!r.param("repwd").isEmpty() && !r.param("repwd").equals(pwd)) {
            throw new Fail("两次输入的密码不一致");
        }
        return pwd;
    }

    /** type 1: with the old password; type 2: with an SMS code sent to the account's phone. */
    private Object resetPassword(Req r) {
        Account me = me(r);
        String pwd = newPassword(r);
        if ("1".equals(r.param("type"))) {
            if (me.password.isEmpty() || !me.password.equals(r.param("pwd"))) {
                throw new Fail("原密码错误");
            }
        } else if ("2".equals(r.param("type"))) {
            if (me.phone.isEmpty()) {
                throw new Fail("请先绑定手机号");
            }
            checkSms(me.phone, r.param("smscode"));
        } else {
            throw new Fail("不支持的修改方式");
        }
        me.password = pwd;
        return null;
    }

    /**
     * Binds a phone (with an SMS code) to the logged-in account, or, given the tmp_token of a
     * WeChat login answered with 1007, to that WeChat user, which is then logged in.
     */
    private Object bindPhone(Req r) {
        String phone = phone(r.param("phone"));
        String pwd = r.param("pwd");
        if (!r.param("repwd").isEmpty() && !r.param("repwd").equals(pwd)) {
            throw new Fail("两次输入的密码不一致");
        }
        Account holder = byPhone(phone);
        String tmp = r.param("tmp_token");
        if (tmp.isEmpty()) {
            Account me = me(r);
            if (holder != null && holder != me) {
                throw new Fail("该手机号已被其他账号绑定");
            }
            checkSms(phone, r.param("smscode"));
            me.phone = phone;
            if (!pwd.isEmpty()) {
                me.password = pwd;
            }
            return info(me, r.token);
        }
        String openid = waitingForPhone.get(tmp);
        if (openid == null) {
            throw new Fail("授权已过期，请重新登录");
        }
        if (holder != null && holder.openid != null) {
            throw new Fail("该手机号已绑定其他微信");
        }
        checkSms(phone, r.param("smscode"));
        waitingForPhone.remove(tmp);
        Account a = holder != null ? holder : create("用户");
        a.phone = phone;
        a.openid = openid;
        if (a.password.isEmpty()) {
            a.password = pwd;
        }
        return signIn(a, "1");
    }

    /** Links a WeChat user (its auth code) to the account of the token header or access_token. */
    private Object bindWeChat(Req r) {
        Account me = tokens.get(r.param("access_token"));
        me = me != null ? me : me(r);
        String openid = weChatUser(r.need("code", "微信授权失败"));
        Account holder = byOpenid(openid);
        if (holder != null && holder != me) {
            throw new Fail("该微信已绑定其他账号");
        }
        me.openid = openid;
        return info(me, r.token);
    }

    /** Applies to join the family of an existing QianZhou ID; its admin approves. */
    private Object bindCid(Req r) {
        Account me = me(r);
        String cid = r.need("cid", "请输入千舟ID");
        if (me.family != null) {
            throw new Fail("已绑定千舟ID");
        }
        Family f = null;
        for (Family x : families) {
            f = x.cid.equals(cid) ? x : f;
        }
        if (f == null) {
            throw new Fail("千舟ID不存在");
        }
        if (me.applying == f) {
            throw new Fail("已提交申请，请等待管理员审核");
        }
        if (me.applying != null) {
            me.applying.applicants.remove(me);
        }
        f.applicants.add(me);
        me.applying = f;
        return null;
    }

    /** type 1 phone; 2 a member leaves or is removed; 3 admin handed over, then leaves; 4 family dissolved. */
    private Object unbind(Req r) {
        Account me = me(r);
        String type = r.param("type");
        if ("1".equals(type)) {
            if (me.phone.isEmpty()) {
                throw new Fail("未绑定手机号");
            }
            if (me.openid == null) {
                throw new Fail("请先绑定微信，否则解绑后将无法登录");
            }
            me.phone = "";
            me.password = "";
            return null;
        }
        Family f = me.family;
        if (f == null) {
            throw new Fail("未绑定千舟ID");
        }
        if ("4".equals(type)) {
            admin(me);
            dissolve(f);
            return null;
        }
        Account target = r.param("user_id").isEmpty() ? me : byId(r.number("user_id", -1));
        if (target == null || (target.family != f && target.applying != f)) {
            throw new Fail("该用户不是家庭成员");
        }
        if ("2".equals(type)) {
            if (target == me && me == f.admin) {
                if (f.members.size() > 1) {
                    throw new Fail("请先转让管理员");
                }
                dissolve(f);
            } else if (target != me) {
                admin(me);
                f.applicants.remove(target);
                target.applying = target.applying == f ? null : target.applying;
                leave(target, f);
            } else {
                leave(me, f);
            }
        } else if ("3".equals(type)) {
            admin(me);
            if (target == me || target.family != f) {
                throw new Fail("请选择其他家庭成员");
            }
            // The old admin hands over the role and leaves the child, as the app's dialog says.
            f.admin = target;
            leave(me, f);
        } else {
            throw new Fail("不支持的操作");
        }
        return null;
    }

    private static void admin(Account me) {
        if (me.family == null || me.family.admin != me) {
            throw new Fail("只有管理员可以操作");
        }
    }

    private static void leave(Account a, Family f) {
        if (a.family == f) {
            f.members.remove(a);
            a.family = null;
            a.shipId = 0;
            a.shipName = "";
        }
    }

    private void dissolve(Family f) {
        for (Account a : new ArrayList<>(f.members)) {
            leave(a, f);
        }
        for (Account a : f.applicants) {
            a.applying = null;
        }
        f.applicants.clear();
        families.remove(f);
    }

    /** Creates the child's QianZhou ID; the account becomes the admin of its family. */
    private Object createChildId(Req r) {
        Account me = me(r);
        if (me.family != null) {
            throw new Fail("已绑定千舟ID");
        }
        Family f = new Family(Integer.toString(20190000 + ++familyCount));
        f.nickname = r.need("username", "请输入宝宝昵称");
        f.sex = sex(r.param("sex"));
        f.birthday = r.need("birthday", "请选择宝宝生日").replace('/', '-');
        f.admin = me;
        f.members.add(me);
        families.add(f);
        if (me.applying != null) {
            me.applying.applicants.remove(me);
            me.applying = null;
        }
        me.family = f;
        return map("cid", f.cid);
    }

    private static int sex(String sex) {
        if (!"1".equals(sex) && !"2".equals(sex)) {
            throw new Fail("请选择宝宝性别");
        }
        return Integer.parseInt(sex);
    }

    private Object approve(Req r) {
        Account me = me(r);
        admin(me);
        Family f = me.family;
        Account applicant = byId(r.number("user_id", -1));
        if (applicant == null || !f.applicants.remove(applicant)) {
            throw new Fail("没有该申请");
        }
        applicant.applying = null;
        if ("1".equals(r.param("is_pass")) && applicant.family == null) {
            f.members.add(applicant);
            applicant.family = f;
        }
        return null;
    }

    /** type 1 avatar (multipart file); 2 nickname; 3 child's name; 4 child's sex; 5 birthday. */
    private Object settings(Req r) {
        Account me = me(r);
        String type = r.param("type");
        if ("1".equals(type)) {
            Blob file = r.files.get("file");
            if (file == null) {
                throw new Fail("请选择头像");
            }
            me.headimgurl = server.store(file);
        } else if ("2".equals(type)) {
            me.username = r.need("username", "请输入昵称");
        } else if ("3".equals(type) || "4".equals(type) || "5".equals(type)) {
            Family f = me.family;
            if (f == null) {
                throw new Fail("请先绑定千舟ID");
            }
            if ("3".equals(type)) {
                f.nickname = r.need("child_name", "请输入宝宝昵称");
            } else if ("4".equals(type)) {
                f.sex = sex(r.param("child_sex"));
            } else {
                f.birthday = r.need("child_birthday", "请选择宝宝生日").replace('/', '-');
            }
        } else {
            throw new Fail("不支持的设置");
        }
        return info(me, r.token);
    }

    /** type 1: a family identity of the list, free in the family; type 2: a name of one's own. */
    private Object setFamily(Req r) {
        Account me = me(r);
        if (me.family == null) {
            throw new Fail("请先绑定千舟ID");
        }
        int id = r.number("ship_id", 0);
        if ("1".equals(r.param("type"))) {
            JsonObject identity = null;
            for (JsonElement e : identityList("family")) {
                identity = e.getAsJsonObject().get("id").getAsInt() == id ? e.getAsJsonObject() : identity;
            }
            if (identity == null) {
                throw new Fail("没有该身份");
            }
            for (Account m : me.family.members) {
                if (m != me && m.shipId == id) {
                    throw new Fail("该身份已被其他家人使用");
                }
            }
            me.shipName = identity.get("shipname").getAsString();
        } else if ("2".equals(r.param("type"))) {
            me.shipName = r.need("shipname", "请输入身份名称");
        } else {
            throw new Fail("不支持的设置");
        }
        me.shipId = id;
        return null;
    }

    /** The identity lists, each as a JSON string; is_use marks those taken in the family. */
    private Object identities(Req r) {
        Account me = me(r);
        Map<String, Object> out = map();
        for (String kind : new String[]{"family", "other"}) {
            JsonArray list = new JsonArray();
            for (JsonElement e : identityList(kind)) {
                JsonObject identity = e.getAsJsonObject().deepCopy();
                int used = 0;
                for (Account m : me.family != null ? me.family.members : new ArrayList<Account>()) {
                    used = m.shipId == identity.get("id").getAsInt() ? 1 : used;
                }
                identity.addProperty("is_use", used);
                list.add(identity);
            }
            out.put(kind, StubServer.GSON.toJson(list));
        }
        return out;
    }

    private JsonArray identityList(String kind) {
        JsonElement list = server.section("identities").getAsJsonObject().get(kind);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** The family's members, admin first, or its applicants. */
    private static List<Object> members(Family f, boolean members) {
        List<Object> out = new ArrayList<>();
        if (f != null) {
            List<Account> list = new ArrayList<>(members ? f.members : f.applicants);
            if (members) {
                list.remove(f.admin);
                list.add(0, f.admin);
            }
            for (Account a : list) {
                out.add(map("user_id", a.id, "username", a.username, "headimgurl", a.headimgurl,
                        "shipname", a.shipName, "is_admin", a == f.admin ? 1 : 0));
            }
        }
        return out;
    }

    /** The user info the app reads (user, child, familyship, yw_pids, new_people). */
    Map<String, Object> info(Account a, String token) {
        Family f = a.family;
        Map<String, Object> m = map("access_token", token, "login_type", a.loginType,
                "new_people", a.newPeople ? "1" : "0", "yw_pids", server.parrot.pids(a),
                "user", map("user_id", a.id, "username", a.username, "headimgurl", a.headimgurl,
                        "phone", a.phone, "is_admin", f != null && f.admin == a ? 1 : 0));
        // Without a QianZhou ID the child is there with an empty cid (the app tells the two
        // apart by cid; the older hub reads the child's score either way).
        m.put("child", map("cid", f != null ? f.cid : "", "nickname", f != null ? f.nickname : "",
                "sex", f != null ? f.sex : "", "score", server.learning.total(owner(a)),
                "birthday", f != null ? f.birthday : ""));
        if (!a.shipName.isEmpty()) {
            m.put("familyship", map("id", a.shipId, "shipname", a.shipName));
        }
        return m;
    }

    private Account create(String namePrefix) {
        Account a = new Account(1001 + accounts.size());
        a.username = namePrefix + a.id;
        a.headimgurl = server.url() + "media/avatar.png";
        accounts.add(a);
        return a;
    }

    private Account byPhone(String phone) {
        return find(a -> a.phone.equals(phone));
    }

    private Account byOpenid(String openid) {
        return find(a -> openid.equals(a.openid));
    }

    private Account byId(int id) {
        return find(a -> a.id == id);
    }

    private Account find(Predicate<Account> test) {
        for (Account a : accounts) {
            if (test.test(a)) {
                return a;
            }
        }
        return null;
    }

    /** The WeChat user an auth code stands for (the WeChat app's part is played by the test). */
    private static String weChatUser(String code) {
        return "wx_" + code;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private Object weChatToken(Req r) {
        if (!"client_credential".equals(r.param("grant_type"))) {
            return Raw.json(map("errcode", 40002, "errmsg", "invalid grant_type"));
        }
        // Any non-empty appid and secret get a token here, while WeChat checks them against a
        // registered app and refuses a wrong pair.
        if (r.param("appid").isEmpty() || r.param("secret").isEmpty()) {
            return Raw.json(map("errcode", 40013, "errmsg", "invalid appid"));
        }
        String token = token();
        // Tokens issued here stay valid for the stub's whole life, unlike WeChat's, which expire
        // after the 7200 seconds given in expires_in.
        weChatTokens.add(token);
        return Raw.json(map("access_token", token, "expires_in", 7200));
    }

    /** A PNG of four new digits for the phone, drawn pixel by pixel (no fonts needed). */
    private Object captcha(Req r) throws IOException {
        String text = Integer.toString(1000 + random.nextInt(9000));
        captchas.put(r.param("phone"), text);
        int scale = 6;
        BufferedImage image = new BufferedImage((text.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int col = x / scale - 1;
                int row = y / scale - 1;
                boolean ink = col >= 0 && col % 4 < 3 && row >= 0 && row < 5 && col / 4 < text.length()
                        && DIGITS[text.charAt(col / 4) - '0'].charAt(row * 3 + col % 4) == '1';
                image.setRGB(x, y, ink ? 0x333333 : 0xF4C059);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Raw("image/png", png.toByteArray());
    }
}
