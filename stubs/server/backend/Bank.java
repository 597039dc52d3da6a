// Stand-in for the app's backend: the question bank, read from the app's own assets (topic.json, topicType.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class Bank {
    static class Q {
        int id, star, sortid;
        String course, cx, tx, cids, cidname;
    }

    final List<Q> all = new ArrayList<>();
    final List<JsonObject> types = new ArrayList<>();
    final int newCount;
    private final Random rnd = new Random();

    Bank(File dir) throws IOException {
        JsonArray a = read(new File(dir, "topic.json")).getAsJsonArray();
        for (int i = 0; i < a.size(); i++) {
            JsonObject o = a.get(i).getAsJsonObject();
            Q q = new Q();
            q.id = i + 1;
            q.course = s(o, "course");
            q.cx = s(o, "cx");
            q.tx = s(o, "tx");
            q.cids = s(o, "cids");
            q.cidname = s(o, "cidname");
            q.star = toInt(s(o, "star"));
            q.sortid = toInt(s(o, "sortid"));
            all.add(q);
        }
        newCount = read(new File(dir, "newtopic.json")).getAsJsonArray().size();
        for (JsonElement e : read(new File(dir, "topicType.json")).getAsJsonArray()) types.add(e.getAsJsonObject());
    }

    static JsonElement read(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether a comma list ("xc,hc,kc", "3,32") holds the item. */
    static boolean has(String list, String item) {
        for (String s : list.split(",")) if (s.trim().equals(item)) return true;
        return false;
    }

    Q get(int id) {
        return id >= 1 && id <= all.size() ? all.get(id - 1) : null;
    }

    List<Q> of(String course, String cx) {
        List<Q> r = new ArrayList<>();
        for (Q q : all) if (q.course.equals(course) && has(q.cx, cx)) r.add(q);
        return r;
    }

    /** Entries of topicType.json for a course: type "1" chapters, type "2" knowledge points. */
    List<JsonObject> types(String course, String type) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : types)
            if (course.equals(s(o, "course")) && (type == null || type.equals(s(o, "type")))) r.add(o);
        return r;
    }

    /** Questions of a practice set as AnswerActivity builds it (tagid), or null when the set is not a bank filter. */
    List<Q> members(String course, String cx, int tagid) {
        if (tagid == -6) return culling(course, cx);
        if (tagid > 0 && tagid < 50 || tagid >= -5 && tagid <= 0 && tagid != -2 && tagid != -3) {
            List<Q> r = new ArrayList<>();
            for (Q q : of(course, cx)) if (inSet(q, tagid)) r.add(q);
            return r;
        }
        return null;
    }

    /** Set membership: ids 1..38 are categories (cids), 39..49 chapters (sortid), -4 strengthen, -5 error-prone. */
    static boolean inSet(Q q, int tagid) {
        if (tagid >= 39) return q.sortid == tagid;
        if (tagid > 0) return has(q.cids, String.valueOf(tagid));
        if (tagid == -4) return q.star >= ("kemu1".equals(q.course) ? 4 : 3);
        if (tagid == -5) return q.star == 4;
        return true;
    }

    /** The selected questions: star 3 and up, hardest first, at most 500, served in bank order. */
    List<Q> culling(String course, String cx) {
        JsonObject rule = new JsonObject();
        rule.addProperty("star", 3);
        rule.addProperty("max", 500);
        return match(course, cx, rule);
    }

    /** A mock paper: kemu1 40 true/false + 60 single choice, kemu4 20 + 20 + 10 multiple choice, drawn at random. */
    List<Q> paper(String course, String cx) {
        int[] n = "kemu1".equals(course) ? new int[]{40, 60, 0} : new int[]{20, 20, 10};
        List<Q> r = new ArrayList<>(), bank = of(course, cx);
        for (int t = 0; t < 3; t++) {
            List<Q> p = new ArrayList<>();
            for (Q q : bank) if (q.tx.equals(String.valueOf(t + 1))) p.add(q);
            Collections.shuffle(p, rnd);
            r.addAll(p.subList(0, Math.min(n[t], p.size())));
        }
        return r;
    }

    /** Questions of a VIP class rule: {sortid:[..], cid:n, star:n (minimum), max:n}. */
    List<Q> match(String course, String cx, JsonObject rule) {
        List<Q> r = new ArrayList<>();
        for (Q q : of(course, cx)) {
            if (rule.has("sortid")) {
                boolean in = false;
                for (JsonElement e : rule.getAsJsonArray("sortid")) in |= e.getAsInt() == q.sortid;
                if (!in) continue;
            }
            if (rule.has("cid") && !has(q.cids, rule.get("cid").getAsString())) continue;
            if (rule.has("star") && q.star < rule.get("star").getAsInt()) continue;
            r.add(q);
        }
        if (rule.has("max") && r.size() > rule.get("max").getAsInt()) {
            r.sort((a, b) -> b.star != a.star ? b.star - a.star : a.id - b.id);
            r = new ArrayList<>(r.subList(0, rule.get("max").getAsInt()));
            r.sort((a, b) -> a.id - b.id);
        }
        return r;
    }
}
