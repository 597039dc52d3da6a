// Stand-in for the app's backend: the api/<name> calls of HttpMain, answered from an in-memory store.
package backend;

import backend.Bank.Q;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Api {
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Rec {
        int done, err;
        boolean lastWrong, inErr;
        long time, errTime;
        String option;
    }

    static class Exam {
        String course, cx;
        long begin, end;
        int score, truenum, errnum, totalnum;
    }

    static class User {
        String id, nickname, headimgurl, cx, city, course = "kemu1", isvip = "0", token, mobile, openid, unionid, inviter, device;
        int level;
        long ctime = System.currentTimeMillis();
        final Map<Integer, Rec> recs = new HashMap<>(), vipRecs = new HashMap<>();
        final Map<Integer, Long> collects = new LinkedHashMap<>();
        final Map<String, Map<Integer, Boolean>> sets = new HashMap<>();
        final Map<String, Integer> index = new HashMap<>();
        final List<Exam> exams = new ArrayList<>();
    }

    static class Order {
        int id, level;
        String user, body, way;
        float fee;
        boolean paid, applied;
    }

    private final Bank bank;
    private final JsonObject data;
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<Integer, Order> orders = new HashMap<>();
    private final Random rnd = new SecureRandom();
    private int nextUser = 10001, nextOrder = 1;
    private String base;
    private Map<String, String> p;
    private User u;

    Api(Bank bank, File dataFile) throws IOException {
        this.bank = bank;
        this.data = Bank.read(dataFile).getAsJsonObject();
    }

    synchronized boolean markPaid(int orderid) {
        Order o = orders.get(orderid);
        if (o == null) return false;
        o.paid = true;
        return true;
    }

    /** One api call; base is this server's address ("http://host:port/"). */
    synchronized Object call(String name, Map<String, String> params, String token, String base) {
        this.base = base;
        this.p = params;
        this.u = null;
        if (token != null && !token.isEmpty()) for (User x : users) if (token.equals(x.token)) u = x;
        switch (name) {
            case "send_sms": return sendSms();
            case "mobile_login": return mobileLogin();
            case "do_login": return doLogin();
            case "init": return userJson(user(), cx());
            case "modify_city": return modifyCity();
            case "del_user": return delUser();
            case "get_oldUser": return oldUser();
            case "get_config": case "get_payconfig": case "get_applist": case "get_findlist":
                return abs(data.get(name.substring(name.indexOf('_') + 1)));
            case "get_sharecof": return share();
            case "get_article": return abs(orEmpty(data.getAsJsonObject("articles").get(need("tagid"))));
            case "getBiaozilist": return signCats(data.getAsJsonArray("signcats"));
            case "getbiaozi_children": return signChildren();
            case "getBiaozi": return abs(orEmpty(data.getAsJsonObject("signs").get(need("type"))));
            case "get_invitelist": return invites();
            case "getchapter": return chapters();
            case "getClassify": return classify();
            case "get_questlist": return questlist();
            case "get_culling": return qids(bank.culling(course(), cx()));
            case "get_examin_question": return qids(bank.paper(course(), cx()));
            case "init_index": return index(setKey(num("tagid"), opt("qhindex")), bank.members(course(), cx(), num("tagid")));
            case "do_question": return doQuestion(false);
            case "get_questionById": return questionInfo(user().recs);
            case "do_collect": return doCollect();
            case "get_errlist": return collection(true);
            case "get_collectlist": return collection(false);
            case "return_qids": return returnQids();
            case "getDaysQa": return daysQa();
            case "do_examination": return doExamination();
            case "get_examinationlog": return examLog();
            case "getRanking": return ranking();
            case "get_vipconfig": return m("vipconfig", abs(data.get("vipconfig")), "vipdata", data.get("vipdata"));
            case "get_vipclassify": return vipClassify();
            case "get_vipquestion": return qids(vipQuestions(vipClass(need("id"))));
            case "init_vipindex": return index(vipKey(), null);
            case "do_vipquestion": return doQuestion(true);
            case "get_vipquestionById": return questionInfo(user().vipRecs);
            case "wxpayapp": return pay("wx");
            case "alipay_app": return pay("ali");
            case "query_order": return queryOrder();
            default: throw new Fail(404, "接口不存在");
        }
    }

    // ---- request helpers

    private User user() {
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    private String opt(String k) {
        String v = p.get(k);
        return v == null ? null : v.trim();
    }

    private String need(String k) {
        String v = opt(k);
        if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数" + k);
        return v;
    }

    private int num(String k) {
        try {
            return (int) Double.parseDouble(need(k));
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误" + k);
        }
    }

    private long lnum(String k) {
        try {
            return Long.parseLong(need(k));
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误" + k);
        }
    }

    /** The course sent (kept as the user's current course), else the user's, else kemu1. */
    private String course() {
        String c = opt("course");
        if ("kemu1".equals(c) || "kemu4".equals(c)) {
            if (u != null) u.course = c;
            return c;
        }
        return u != null ? u.course : "kemu1";
    }

    private String cx() {
        String c = opt("cx");
        if (c != null && !c.isEmpty()) return c;
        return u != null && u.cx != null ? u.cx : "xc";
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** Copy of a data element with relative icon/url/loc_url paths made absolute on this server. */
    private JsonElement abs(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) r.add(abs(x));
            return r;
        }
        if (!e.isJsonObject()) return e;
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            JsonElement v = x.getValue();
            if (x.getKey().matches("icon|df_icon|url|loc_url|headimgurl") && v.isJsonPrimitive())
                v = new JsonPrimitive(abs(v.getAsString()));
            r.add(x.getKey(), abs(v));
        }
        return r;
    }

    private String abs(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static JsonElement orEmpty(JsonElement e) {
        return e == null ? new JsonArray() : e;
    }

    static boolean today(long t) {
        return t > 0 && new Date(t).toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
    }

    static String fmt(long t, String f) {
        return new SimpleDateFormat(f).format(new Date(t));
    }

    private Map<String, Object> qids(List<Q> qs) {
        if (qs.isEmpty()) throw new Fail(404, "暂无题目");
        StringBuilder b = new StringBuilder();
        for (Q q : qs) b.append(b.length() > 0 ? "," : "").append(q.id);
        return m("qids", b.toString());
    }

    // ---- users

    private Object sendSms() {
        String mobile = need("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        String code = String.valueOf(1000 + rnd.nextInt(9000));
        sms.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return msg("验证码已发送");
    }

    private Object mobileLogin() {
        String mobile = need("mobile");
        String code = sms.get(mobile);
        if (code == null || !code.equals(opt("code"))) throw new Fail(400, "验证码错误");
        sms.remove(mobile);
        User x = null;
        for (User y : users) if (mobile.equals(y.mobile)) x = y;
        if (x == null) {
            x = newUser("用户" + mobile.substring(7), null);
            x.mobile = mobile;
        }
        return signIn(x);
    }

    private Object doLogin() {
        String openid = need("openid"), unionid = opt("unionid");
        User x = null;
        for (User y : users)
            if (openid.equals(y.openid) || unionid != null && !unionid.isEmpty() && unionid.equals(y.unionid)) x = y;
        if (x == null) {
            String nick = opt("nickname");
            x = newUser(nick == null || nick.isEmpty() ? "微信用户" : nick, opt("headimgurl"));
            x.openid = openid;
            x.unionid = unionid;
        }
        return signIn(x);
    }

    private User newUser(String nickname, String head) {
        User x = new User();
        x.id = String.valueOf(nextUser++);
        x.nickname = nickname;
        x.headimgurl = head == null || head.isEmpty() ? "img/avatar/a" + (users.size() % 4 + 1) + ".png" : head;
        String inviter = opt("inviter");
        for (User y : users) if (y.id.equals(inviter)) x.inviter = inviter;
        users.add(x);
        return x;
    }

    /** Takes cx, city and device from the sign-in request and gives the user a fresh token. */
    private Object signIn(User x) {
        if (opt("cx") != null && !opt("cx").isEmpty()) x.cx = opt("cx");
        if (opt("city") != null && !opt("city").isEmpty()) x.city = opt("city");
        if (opt("device_info") != null) x.device = opt("device_info");
        if (x.cx == null) x.cx = "xc";
        x.token = String.format("%016x%016x", rnd.nextLong(), rnd.nextLong());
        u = x;
        return userJson(x, x.cx);
    }

    private Map<String, Object> userJson(User x, String cx) {
        Map<String, Object> r = m("id", x.id, "nickname", x.nickname, "headimgurl", abs(x.headimgurl), "city", x.city,
                "cx", x.cx, "course", x.course, "isvip", x.isvip, "level", x.level, "isAdv", x.level > 0 ? 0 : 1,
                "token", x.token);
        for (String c : new String[]{"kemu1", "kemu4"}) {
            String k = "kemu1".equals(c) ? "one_" : "four_";
            int total = 0, err = 0, max = 0, sum = 0, n = 0;
            for (Map.Entry<Integer, Rec> e : x.recs.entrySet()) {
                Q q = bank.get(e.getKey());
                if (q.course.equals(c) && Bank.has(q.cx, cx)) {
                    total++;
                    if (e.getValue().inErr) err++;
                }
            }
            for (Exam e : x.exams)
                if (e.course.equals(c) && e.cx.equals(cx)) {
                    n++;
                    sum += e.score;
                    max = Math.max(max, e.score);
                }
            r.put(k + "total", total);
            r.put(k + "err", err);
            r.put(k + "maxscore", max);
            r.put(k + "avgscore", n == 0 ? 0 : Math.round((float) sum / n));
            r.put(k + "exam", n);
        }
        return r;
    }

    private Object modifyCity() {
        User x = user();
        String city = opt("city"), cx = opt("cx");
        if ((city == null || city.isEmpty()) && (cx == null || cx.isEmpty())) throw new Fail(400, "缺少参数city");
        if (city != null && !city.isEmpty()) x.city = city;
        if (cx != null && !cx.isEmpty()) x.cx = cx;
        return msg("修改成功");
    }

    private Object delUser() {
        User x = user();
        users.remove(x);
        System.out.println("user " + x.id + " deleted: " + opt("desc"));
        return msg("注销成功");
    }

    /** The user's invited friends, newest first; a guest (InvitationActivity asks for everyone) has none. */
    private Object invites() {
        if (u == null) return new ArrayList<>();
        User x = u;
        int size = p.containsKey("pagesize") ? Math.max(1, num("pagesize")) : 10;
        int page = p.containsKey("page") ? Math.max(1, num("page")) : 1;
        List<Object> r = new ArrayList<>();
        List<User> list = new ArrayList<>();
        for (User y : users) if (x.id.equals(y.inviter)) list.add(0, y);
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++)
            r.add(m("headimgurl", abs(list.get(i).headimgurl), "nickname", list.get(i).nickname,
                    "ctime", fmt(list.get(i).ctime, "yyyy-MM-dd")));
        return r;
    }

    private Object share() {
        JsonObject s = abs(data.get("share")).getAsJsonObject();
        if (u != null) s.addProperty("url", s.get("url").getAsString() + "?inviter=" + u.id);
        return s;
    }

    // ---- WeChat sign-in (sns/*, plain JSON)

    synchronized Object wx(String path, Map<String, String> q, String base) {
        this.p = q;
        if (path.endsWith("access_token")) {
            String code = opt("code");
            if (code == null || code.isEmpty()) return m("errcode", 40029, "errmsg", "invalid code");
            // Any non-empty code works. Unlike WeChat's sns/oauth2/access_token, no appid or
            // secret is checked and a code can be reused. The openid and unionid are hashed from
            // the code itself, so each new code signs in a new user rather than the same one.
            String openid = "o" + hash("openid" + code).substring(0, 27), unionid = "u" + hash("unionid" + code).substring(0, 27);
            String token = hash(code + rnd.nextLong());
            wxTokens.put(token, openid + "," + unionid);
            return m("access_token", token, "expires_in", 7200, "openid", openid, "unionid", unionid);
        }
        String ids = wxTokens.get(opt("access_token"));
        if (ids == null || !ids.startsWith(opt("openid") + ",")) return m("errcode", 40001, "errmsg", "invalid access_token");
        String openid = ids.split(",")[0];
        return m("openid", openid, "unionid", ids.split(",")[1], "nickname", "微信用户" + openid.substring(1, 5),
                "headimgurl", base + "img/avatar/a" + (openid.charAt(1) % 4 + 1) + ".png");
    }

    static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- content

    private Object signCats(JsonArray cats) {
        List<Object> r = new ArrayList<>();
        for (JsonElement e : cats) {
            JsonObject c = e.getAsJsonObject();
            List<JsonElement> signs = new ArrayList<>();
            collectSigns(c, signs);
            List<Object> imgs = new ArrayList<>();
            for (JsonElement s : signs.subList(0, Math.min(4, signs.size())))
                imgs.add(m("loc_url", abs(s.getAsJsonObject().get("loc_url").getAsString())));
            r.add(m("id", c.get("id").getAsString(), "name", c.get("name").getAsString(),
                    "count", String.valueOf(signs.size()), "type", c.has("type") ? c.get("type").getAsString() : "",
                    "ischildren", c.has("children") ? "1" : "0", "imgdata", imgs));
        }
        return r;
    }

    private void collectSigns(JsonObject c, List<JsonElement> out) {
        if (c.has("children")) for (JsonElement e : c.getAsJsonArray("children")) collectSigns(e.getAsJsonObject(), out);
        else for (JsonElement s : orEmpty(data.getAsJsonObject("signs").get(c.get("type").getAsString())).getAsJsonArray()) out.add(s);
    }

    private Object signChildren() {
        String id = need("id");
        for (JsonElement e : data.getAsJsonArray("signcats")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(c.get("id").getAsString()) && c.has("children")) return signCats(c.getAsJsonArray("children"));
        }
        throw new Fail(404, "分类不存在");
    }

    // ---- questions

    private Object chapters() {
        String course = course(), cx = cx();
        List<Object> r = new ArrayList<>();
        List<Q> qs = bank.of(course, cx);
        for (JsonObject t : bank.types(course, "1")) {
            int id = t.get("id").getAsInt(), count = 0, done = 0;
            for (Q q : qs)
                if (q.sortid == id) {
                    count++;
                    if (u != null && u.recs.containsKey(q.id)) done++;
                }
            r.add(m("id", String.valueOf(id), "name", t.get("name").getAsString(), "qcount", String.valueOf(done),
                    "count", String.valueOf(count)));
        }
        return r;
    }

    private Object classify() {
        String course = course(), cx = cx();
        List<Q> qs = bank.of(course, cx);
        int done = 0;
        for (Q q : qs) if (u != null && u.recs.containsKey(q.id)) done++;
        Map<String, Object> r = m("usdata", list(m("id", "-1", "name", "已做题", "count", done, "type", "3"),
                m("id", "-2", "name", "未做题", "count", qs.size() - done, "type", "3")));
        for (String g : new String[]{"nrdata", "stdata"}) {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : data.getAsJsonObject("classify").getAsJsonArray(g)) {
                JsonObject t = e.getAsJsonObject();
                int n = count(qs, t.get("id").getAsString());
                if (n > 0) l.add(m("id", t.get("id").getAsString(), "name", t.get("name").getAsString(), "count", n, "type", "3"));
            }
            r.put(g, l);
        }
        List<Object> zs = new ArrayList<>();
        for (JsonObject t : bank.types(course, "2"))
            zs.add(m("id", t.get("id").getAsString(), "name", t.get("name").getAsString(),
                    "count", count(qs, t.get("id").getAsString()), "type", t.get("type").getAsString()));
        r.put("zsdata", zs);
        return r;
    }

    private static int count(List<Q> qs, String cid) {
        int n = 0;
        for (Q q : qs) if (Bank.has(q.cids, cid)) n++;
        return n;
    }

    private static List<Object> list(Object... xs) {
        List<Object> r = new ArrayList<>();
        for (Object x : xs) r.add(x);
        return r;
    }

    private Object questlist() {
        List<Q> r = new ArrayList<>();
        if (opt("sortid") != null) {
            int sortid = num("sortid");
            for (Q q : bank.all) if (q.sortid == sortid && (u == null || Bank.has(q.cx, cx()))) r.add(q);
            return qids(r);
        }
        String name = need("name");
        for (Q q : bank.of(course(), cx())) {
            if ("已做题".equals(name) || "未做题".equals(name)) {
                if (user().recs.containsKey(q.id) == "已做题".equals(name)) r.add(q);
            } else if (Bank.has(q.cidname, name)) r.add(q);
        }
        return qids(r);
    }

    private String setKey(int tagid, String qhindex) {
        return course() + "|" + cx() + "|" + tagid + "|" + (qhindex == null ? "0" : qhindex);
    }

    private String vipKey() {
        vipClass(need("tagid"));
        return "vip|" + course() + "|" + cx() + "|" + need("tagid");
    }

    /** Right/wrong counts of a practice set: from the user's records of its questions, or from the set's own answers. */
    private int[] counts(User x, String key, List<Q> members) {
        int right = 0, done = 0;
        if (members != null) {
            for (Q q : members) {
                Rec r = x.recs.get(q.id);
                if (r != null) {
                    done++;
                    if (!r.lastWrong) right++;
                }
            }
        } else if (x.sets.containsKey(key)) {
            for (boolean ok : x.sets.get(key).values()) {
                done++;
                if (ok) right++;
            }
        }
        return new int[]{right, done};
    }

    private Object index(String key, List<Q> members) {
        User x = user();
        int[] c = counts(x, key, members);
        Integer i = x.index.get(key);
        return m("truenum", String.valueOf(c[0]), "errnum", String.valueOf(c[1] - c[0]), "index", i == null ? 0 : i);
    }

    private Object doQuestion(boolean vip) {
        User x = user();
        int qid = num("qid"), iserr = num("iserr");
        String tagid = opt("tagid");
        boolean newBank = !vip && "-7".equals(tagid);
        if (newBank ? qid < 1 || qid > bank.newCount : bank.get(qid) == null) throw new Fail(404, "题目不存在");
        if (!newBank) {
            record(x.recs, qid, iserr, "1".equals(opt("isremove")));
            if (vip) record(x.vipRecs, qid, iserr, false);
        }
        String key = null;
        List<Q> members = null;
        if (vip) key = vipKey();
        else if (tagid != null && !tagid.isEmpty()) {
            key = setKey(num("tagid"), opt("qhindex"));
            members = bank.members(course(), cx(), num("tagid"));
        } else members = bank.of(course(), cx());
        if (key != null) {
            x.sets.computeIfAbsent(key, k -> new HashMap<>()).put(qid, iserr == 0);
            if (opt("index") != null) x.index.put(key, Math.max(0, num("index")));
        }
        int[] c = counts(x, key, members);
        return m("true_count", String.valueOf(c[0]), "done_count", String.valueOf(c[1]));
    }

    private void record(Map<Integer, Rec> recs, int qid, int iserr, boolean remove) {
        Rec r = recs.computeIfAbsent(qid, k -> new Rec());
        r.done++;
        r.time = System.currentTimeMillis();
        r.lastWrong = iserr != 0;
        if (r.lastWrong) {
            r.err++;
            r.inErr = true;
            r.errTime = r.time;
            r.option = opt("option");
        } else if (remove) r.inErr = false;
    }

    private Object questionInfo(Map<Integer, Rec> recs) {
        int qid = num("qid");
        if (bank.get(qid) == null) throw new Fail(404, "题目不存在");
        Rec r = recs.get(qid);
        return m("donenum", String.valueOf(r == null ? 0 : r.done), "errnum", String.valueOf(r == null ? 0 : r.err),
                "iscollect", user().collects.containsKey(qid) ? 1 : 0);
    }

    private Object doCollect() {
        User x = user();
        int qid = num("qid");
        if (bank.get(qid) == null) throw new Fail(404, "题目不存在");
        if (num("iscollect") == 1) {
            x.collects.put(qid, System.currentTimeMillis());
            return msg("收藏成功");
        }
        x.collects.remove(qid);
        return msg("取消收藏");
    }

    /** A null data with this message (BackendServer puts the message of a Msg into "msg"). */
    static class Msg {
        final String text;

        Msg(String text) {
            this.text = text;
        }
    }

    private static Msg msg(String s) {
        return new Msg(s);
    }

    /** Wrong-list or collected question ids of the course/cx, each with the time it got there. */
    private Map<Q, Long> marked(boolean err) {
        User x = user();
        String course = course(), cx = cx();
        Map<Q, Long> r = new LinkedHashMap<>();
        for (Q q : bank.of(course, cx)) {
            if (err && x.recs.containsKey(q.id) && x.recs.get(q.id).inErr) r.put(q, x.recs.get(q.id).errTime);
            if (!err && x.collects.containsKey(q.id)) r.put(q, x.collects.get(q.id));
        }
        return r;
    }

    private Object collection(boolean err) {
        Map<Q, Long> qs = marked(err);
        int day = 0;
        for (long t : qs.values()) if (today(t)) day++;
        List<Object> l = new ArrayList<>();
        for (JsonObject t : bank.types(course(), null)) {
            int id = t.get("id").getAsInt(), n = 0;
            for (Q q : qs.keySet()) if (Bank.inSet(q, id)) n++;
            if (n > 0) l.add(m("cidname", t.get("name").getAsString(), "count", n, "sortid", id));
        }
        return m("day_count", day, "total", qs.size(), "list", l);
    }

    private Object returnQids() {
        String type = need("type"), name = opt("name");
        if (!type.equals("err") && !type.equals("collect")) throw new Fail(400, "参数错误type");
        int sortid = opt("sortid") == null || opt("sortid").isEmpty() ? 0 : num("sortid");
        List<Q> r = new ArrayList<>();
        for (Map.Entry<Q, Long> e : marked(type.equals("err")).entrySet()) {
            Q q = e.getKey();
            boolean all = name == null || name.isEmpty(), day = "0".equals(name);
            if (all || day && today(e.getValue())
                    || !day && (sortid >= 39 ? q.sortid == sortid : Bank.has(q.cidname, name))) r.add(q);
        }
        return qids(r);
    }

    private Object daysQa() {
        User x = user();
        int n = 0;
        for (Q q : bank.of(course(), cx())) if (x.recs.containsKey(q.id) && today(x.recs.get(q.id).time)) n++;
        return m("count", String.valueOf(n));
    }

    private Object doExamination() {
        User x = user();
        Exam e = new Exam();
        e.course = course();
        e.cx = cx();
        e.begin = lnum("begintime");
        e.end = lnum("endtime");
        e.score = num("score");
        e.truenum = num("truenum");
        e.errnum = num("errnum");
        e.totalnum = num("totalnum");
        if (e.end < e.begin || e.score < 0 || e.score > 100) throw new Fail(400, "考试数据错误");
        x.exams.add(e);
        return msg("提交成功");
    }

    private List<Exam> exams(User x, String course, String cx) {
        List<Exam> r = new ArrayList<>();
        for (Exam e : x.exams) if (e.course.equals(course) && e.cx.equals(cx)) r.add(e);
        r.sort((a, b) -> Long.compare(b.end, a.end));
        return r;
    }

    private Object examLog() {
        List<Exam> es = exams(user(), course(), cx());
        List<Object> chart = new ArrayList<>();
        for (int d = 6; d >= 0; d--) {
            LocalDate day = LocalDate.now().minusDays(d);
            int best = 0;
            for (Exam e : es)
                if (new Date(e.end).toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) best = Math.max(best, e.score);
            chart.add(m("ctime", d == 0 ? "今天" : String.format("%02d/%02d", day.getMonthValue(), day.getDayOfMonth()), "score", best));
        }
        int pass = 0, done = 0;
        List<Object> log = new ArrayList<>();
        for (Exam e : es) {
            if (e.score >= 90) pass++;
            done += e.totalnum;
            if (log.size() < 10)
                log.add(m("score", e.score, "label", e.score >= 90 ? "驾考新秀" : "马路杀手",
                        "difftime", String.valueOf((e.end - e.begin) / 1000), "ctime", fmt(e.end, "MM-dd HH:mm")));
        }
        return m("chart", chart, "total", String.valueOf(es.size()), "jgnum", String.valueOf(pass),
                "tmnum", String.valueOf(done), "logdata", log);
    }

    /** Each user's best exam of the course/cx (fastest among equal scores), best first. */
    private Object ranking() {
        String course = course(), cx = cx();
        List<Object[]> best = new ArrayList<>();
        for (User x : users) {
            Exam b = null;
            for (Exam e : exams(x, course, cx))
                if (b == null || e.score > b.score || e.score == b.score && e.end - e.begin < b.end - b.begin) b = e;
            if (b != null) best.add(new Object[]{x, b});
        }
        best.sort((a, c) -> {
            Exam x = (Exam) a[1], y = (Exam) c[1];
            return x.score != y.score ? y.score - x.score : Long.compare(x.end - x.begin, y.end - y.begin);
        });
        List<Object> r = new ArrayList<>();
        for (Object[] o : best.subList(0, Math.min(100, best.size()))) {
            User x = (User) o[0];
            Exam e = (Exam) o[1];
            r.add(m("userid", x.id, "headimgurl", abs(x.headimgurl), "nickname", x.nickname, "score", (double) e.score,
                    "difftime", String.valueOf((e.end - e.begin) / 1000)));
        }
        return r;
    }

    // ---- VIP

    private JsonObject vipClass(String id) {
        for (JsonElement e : data.getAsJsonArray("vipclass"))
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        throw new Fail(404, "课程不存在");
    }

    /** A class's questions; a class without a course serves the user's current course. */
    private List<Q> vipQuestions(JsonObject c) {
        String course = c.has("course") ? c.get("course").getAsString() : course();
        if (c.has("isexamin") && c.get("isexamin").getAsInt() != 0) return bank.paper(course, cx());
        return bank.match(course, cx(), c.has("rule") ? c.getAsJsonObject("rule") : new JsonObject());
    }

    private Object vipClassify() {
        int type = num("type"), days = opt("days") == null ? 0 : num("days");
        String course = course();
        List<Object> r = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("vipclass")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("type").getAsInt() != type || !c.has("course") || !course.equals(c.get("course").getAsString())
                    || type == 0 && c.get("day").getAsInt() != days) continue;
            r.add(m("id", c.get("id").getAsString(), "name", c.get("name").getAsString(),
                    "count", String.valueOf(vipQuestions(c).size()),
                    "isexamin", c.has("isexamin") ? c.get("isexamin").getAsString() : "0"));
        }
        return r;
    }

    /** Whether a VIP has used this device before. */
    private Object oldUser() {
        String device = need("device_info");
        for (User x : users) if (device.equals(x.device) && x.level > 0) return m("isvip", 1);
        return m("isvip", 0);
    }

    // ---- billing (not rebuilt: orders stay unpaid until markPaid)

    private Object pay(String way) {
        User x = user();
        Order o = new Order();
        o.level = num("level");
        if (o.level < 1 || o.level > 2) throw new Fail(400, "参数错误level");
        // The package's price, whatever the app sent.
        for (JsonElement v : data.getAsJsonArray("vipdata"))
            if (v.getAsJsonObject().get("level").getAsInt() == o.level) o.fee = v.getAsJsonObject().get("price").getAsFloat();
        o.id = nextOrder++;
        o.user = x.id;
        o.body = opt("body");
        o.way = way;
        orders.put(o.id, o);
        JsonObject pay = data.getAsJsonObject("pay");
        if (way.equals("ali")) return m("orderid", o.id);
        String nonce = Long.toHexString(rnd.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
        String appid = pay.get("wx_appid").getAsString(), partner = pay.get("wx_partnerid").getAsString(), prepay = "prepay" + o.id;
        return m("orderid", o.id, "appid", appid, "partnerid", partner, "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
                "sign", hash("appid=" + appid + "&noncestr=" + nonce + "&partnerid=" + partner + "&prepayid=" + prepay
                        + "&timestamp=" + ts).toUpperCase());
    }

    private Object queryOrder() {
        User x = user();
        Order o = orders.get(num("orderid"));
        if (o == null || !o.user.equals(x.id)) throw new Fail(404, "订单不存在");
        if (o.paid && !o.applied) {
            o.applied = true;
            x.level = Math.max(x.level, o.level);
            x.isvip = "1";
        }
        return m("trade_state", o.paid ? "SUCCESS" : "NOTPAY");
    }
}
