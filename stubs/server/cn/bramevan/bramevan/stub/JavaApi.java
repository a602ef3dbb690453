/*
 * Stand-in server (stubs/server): the Java-style endpoints (*.htm / *.html on baseUrl, accountUrl
 * and payUrl, and the paths of the hosts the app fixes: discovery banners, story texts, order
 * check), answered in the envelope {"code","msg","entity"[,"hasMore","offset","limit"]}, and the
 * Ximalaya content endpoints the SDK replacement calls. The acting user is X-UserId, else the
 * newest account of X-BBJ-DeviceId; the age is taken from X-UserAge (a birthday in ms).
 */
package cn.bramevan.bramevan.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class JavaApi {

    private static final Pattern AUDIO_BY_ID = Pattern.compile("/audio/(\\d+)\\.htm");
    private static final Pattern ALBUM_AUDIOS = Pattern.compile("/albums/(\\d+)/audios/?");
    private static final double MONTH_MS = 30.4375 * 24 * 3600 * 1000;

    private final Catalogue cat;
    private final State state;
    private final Render r;
    private final String base;

    JavaApi(Catalogue cat, State state, Render r) {
        this.cat = cat;
        this.state = state;
        this.r = r;
        this.base = r.base;
    }

    // ---- envelopes

    static Http.Resp ok(Object entity) {
        return Http.Resp.json(Json.obj("code", 200, "msg", "ok", "entity", entity));
    }

    static Http.Resp page(List<?> entity, int nextOffset, int limit, boolean hasMore) {
        return Http.Resp.json(Json.obj("code", 200, "msg", "ok", "hasMore", hasMore, "offset", nextOffset,
                "limit", limit, "entity", Json.arr(entity)));
    }

    static Http.Resp fail(int code, String msg) {
        return Http.Resp.json(Json.obj("code", code, "msg", msg, "entity", null));
    }

    // ---- who is asking

    State.User user(Http.Req q) {
        long id = Json.longOf(q.header("X-UserId"), -1);
        if (id > 0) {
            State.User u = state.user(id);
            if (u != null) {
                return u;
            }
        }
        String device = q.header("X-BBJ-DeviceId");
        return device.isEmpty() ? null : state.userByDevice(device);
    }

    /** The age in months from a birthday in ms (values under 10^12 are taken as seconds). */
    static Integer monthsSince(long birthday) {
        if (birthday <= 0) {
            return null;
        }
        long ms = birthday < 1000000000000L ? birthday * 1000L : birthday;
        long months = (long) ((State.now() - ms) / MONTH_MS);
        return (int) Math.max(0, months);
    }

    Integer age(Http.Req q, State.User u) {
        long birthday = Json.longOf(q.header("X-UserAge"), -1);
        if (birthday > 0) {
            return monthsSince(birthday);
        }
        State.Baby b = state.primaryBaby(u);
        return b == null ? null : monthsSince(b.birthday);
    }

    // ---- routing

    Http.Resp handle(Http.Req q) {
        String p = q.path;
        Matcher m;
        if ("/startingimages.htm".equals(p)) {
            return splash();
        } else if ("/banners.htm".equals(p)) {
            return banners(q.param("scope"));
        } else if ("/screenPops.htm".equals(p)) {
            return screenPop(Json.intOf(q.param("moduleType"), -1));
        } else if ("/program/getPrograms.htm".equals(p)) {
            return programs();
        } else if ("/latestappinfo.htm".equals(p)) {
            return latestApp(q.header("X-AppVersion"));
        } else if ("/scene/getScenesByPages.htm".equals(p)) {
            return scenes(q);
        } else if ("/audio/getAudiosBySceneId.htm".equals(p)) {
            return sceneAudios(q);
        } else if ("/scene/getSuggestScenes.htm".equals(p)) {
            return suggestScenes(q);
        } else if ("/audio/getSuggestAudios.htm".equals(p)) {
            return suggestAudios(q);
        } else if ((m = AUDIO_BY_ID.matcher(p)).matches()) {
            JSONObject it = cat.item(Long.parseLong(m.group(1)));
            return it == null ? fail(404, "音频不存在") : ok(r.item(it, user(q)));
        } else if ("/ximalaya/ids.htm".equals(p)) {
            List<String> ids = new ArrayList<String>();
            for (Long id : cat.xmAlbums.keySet()) {
                ids.add(String.valueOf(id));
            }
            return ok(Json.arr(ids));
        } else if ("/lyric/getLyricByAudioId.htm".equals(p)) {
            return lyrics(q);
        } else if ("/comment/getList.htm".equals(p)) {
            return comments(q);
        } else if ("/comment/add.htm".equals(p)) {
            return addComment(q);
        } else if ("/comment/delete.htm".equals(p)) {
            return deleteComment(q);
        } else if ("/userPostLike/postLike.htm".equals(p)) {
            return like(q);
        } else if ("/article/getArticleById.htm".equals(p)) {
            JSONObject a = cat.articles.get(Json.longOf(q.param("articleId"), -1));
            return a == null ? fail(404, "文章不存在") : ok(r.article(a, user(q)));
        } else if ("/article/getCategories.htm".equals(p)) {
            return articleCategories();
        } else if ("/article/getAgeTags.htm".equals(p)) {
            return ageTags();
        } else if ("/article/filterArticle.htm".equals(p)) {
            return filterArticles(q);
        } else if ("/searchRecord/getTags.htm".equals(p)) {
            return hotWords();
        } else if ("/feedbacks.htm".equals(p)) {
            return feedback(q);
        } else if ("/activity-api/record/uploadRecording.htm".equals(p)) {
            return uploadRecording(q);
        } else if ("/tag-app/record/searchRecords.html".equals(p)) {
            State.User u = user(q);
            state.record(state.searchRecords, Json.obj("source", q.param("source"), "type", q.param("type"),
                    "keyword", q.param("keyword"), "deviceId", q.param("deviceId"), "userId", u == null ? -1 : u.id));
            return ok(null);
        } else if ("/1.0.0/device/appStart.html".equals(p)) {
            JSONObject rec = new JSONObject(true);
            rec.putAll(q.json);
            state.record(state.deviceStarts, rec);
            return Http.Resp.json(Json.obj("code", 200, "msg", "ok"));
        } else if ("/dataReport/userActRecord.html".equals(p)) {
            return actRecords(q);
        } else if ("/storyText.htm".equals(p)) {
            return storyTexts(Json.intOf(q.param("category"), 0));
        } else if ("/order/checkPay.htm".equals(p)) {
            return checkPay(q);
        } else if ("/order/submit.htm".equals(p)) {
            return submitOrder(q);
        } else if ("/order/my.htm".equals(p)) {
            // Bought resources: paid orders only, and the stand-in takes no payment.
            return page(new ArrayList<Object>(), Json.intOf(q.param("offset"), 0), Json.intOf(q.param("limit"), 20), false);
        } else if ("/alipay/getOrderStr.htm".equals(p) || "/tenpay/getprepayid.htm".equals(p)) {
            return fail(403, "支付暂不可用");
        } else if ("/audio/verify.htm".equals(p)) {
            return verify(q);
        } else if ((m = ALBUM_AUDIOS.matcher(p)).matches()) {
            return albumAudios(Long.parseLong(m.group(1)), q);
        } else if ("/ximalaya/albums/get_batch.htm".equals(p)) {
            return xmBatch(q);
        } else if ("/ximalaya/tracks/get.htm".equals(p)) {
            return xmTracks(q);
        } else if ("/ximalaya/record.htm".equals(p)) {
            JSONObject rec = new JSONObject(true);
            rec.putAll(q.query);
            rec.putAll(q.form);
            rec.putAll(q.json);
            state.record(state.playRecords, rec);
            return Http.Resp.json(Json.obj("code", 0));
        }
        return null;
    }

    // ---- splash, banners, pop-ups, programs, version

    private Http.Resp splash() {
        JSONObject s = cat.root.getJSONObject("splash");
        if (s == null || !Render.active(s)) {
            return ok(null);
        }
        JSONObject o = r.banner(s, "splash-" + s.getLongValue("id"));
        o.put("showCount", s.getIntValue("showCount"));
        return ok(o);
    }

    private Http.Resp banners(String scope) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject b : cat.list("banners")) {
            if (b.getString("scope").equals(scope) && Render.active(b)) {
                found.add(b);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("sort") - b.getIntValue("sort");
            }
        });
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject b : found) {
            out.add(r.banner(b, "banner-" + b.getLongValue("id")));
        }
        return ok(Json.arr(out));
    }

    private Http.Resp screenPop(int moduleType) {
        for (JSONObject p : cat.list("screenPops")) {
            if (p.getIntValue("moduleType") == moduleType && Render.active(p)) {
                String rules = p.getString("rules");
                return ok(Json.obj(
                        "id", p.getIntValue("id"),
                        "imageUrl", r.img("pop-" + p.getIntValue("id")),
                        "screenPopsTitle", p.getString("screenPopsTitle"),
                        "linkUrl", r.link(p.getString("linkUrl")),
                        "screenPopsType", Json.str(p.getString("screenPopsType")),
                        "rules", "1".equals(rules) ? "1" : "0",
                        "moduleType", moduleType));
            }
        }
        return ok(null);
    }

    private Http.Resp programs() {
        List<JSONObject> ps = new ArrayList<JSONObject>(cat.programs.values());
        Collections.sort(ps, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("sn") - b.getIntValue("sn");
            }
        });
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : ps) {
            out.add(Json.obj("id", p.getLongValue("id"), "title", p.getString("title"),
                    "imgUrl", r.img("program-" + p.getLongValue("id")), "sn", p.getIntValue("sn")));
        }
        return ok(Json.arr(out));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? Json.intOf(x[i].replaceAll("\\D", ""), 0) : 0;
            int yi = i < y.length ? Json.intOf(y[i].replaceAll("\\D", ""), 0) : 0;
            if (xi != yi) {
                return xi < yi ? -1 : 1;
            }
        }
        return 0;
    }

    private Http.Resp latestApp(String clientVersion) {
        JSONObject v = cat.root.getJSONObject("appVersion");
        String latest = v.getString("version");
        boolean newer = !clientVersion.isEmpty() && compareVersions(clientVersion, latest) < 0;
        return ok(Json.obj(
                "version", latest,
                "desc", Json.str(v.getString("desc")),
                "updateLevel", newer ? v.getIntValue("updateLevel") : -1,
                "apk", base + "/media/app-" + latest + ".apk"));
    }

    // ---- scenes and suggestions

    private Http.Resp scenes(Http.Req q) {
        int type = Json.intOf(q.param("type"), -1);
        int offset = Math.max(0, Json.intOf(q.param("offset"), 0));
        int limit = Json.intOf(q.param("limit"), 20);
        if (limit <= 0) {
            limit = 20;
        }
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject s : cat.scenes.values()) {
            if (type < 0 || s.getIntValue("type") == type) {
                all.add(s);
            }
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            out.add(r.scene(all.get(i)));
        }
        return page(out, offset + out.size(), limit, offset + out.size() < all.size());
    }

    private List<JSONObject> sceneItems(JSONObject scene) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray ids = scene.getJSONArray("items");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject it = cat.item(ids.getLongValue(i));
            if (it != null) {
                out.add(it);
            }
        }
        return out;
    }

    private Http.Resp sceneAudios(Http.Req q) {
        JSONObject s = cat.scenes.get(Json.longOf(q.param("sceneId"), -1));
        if (s == null) {
            return fail(404, "场景不存在");
        }
        return ok(Json.arr(r.items(sceneItems(s), user(q))));
    }

    private Http.Resp suggestScenes(Http.Req q) {
        Integer age = age(q, user(q));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : cat.scenes.values()) {
            if (s.getBooleanValue("suggest") && (age == null
                    || (s.getIntValue("ageStart") <= age && age <= s.getIntValue("ageEnd")))) {
                out.add(r.scene(s));
            }
        }
        return ok(Json.arr(out));
    }

    private Http.Resp suggestAudios(Http.Req q) {
        State.User u = user(q);
        Integer age = age(q, u);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject it : cat.items.values()) {
            if (!Catalogue.isVideo(it) && cat.fitsAge(it, age)) {
                found.add(it);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("playTimes"), a.getLongValue("playTimes"));
            }
        });
        return ok(Json.arr(r.items(found.subList(0, Math.min(10, found.size())), u)));
    }

    private Http.Resp lyrics(Http.Req q) {
        JSONObject it = cat.item(Json.longOf(q.param("audioId"), -1));
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (it != null && it.getJSONArray("lyric") != null) {
            out.add(Json.obj("url", base + "/media/lyric/" + it.getLongValue("id") + ".lrc"));
        }
        return ok(Json.arr(out));
    }

    // ---- comments and likes

    private Http.Resp comments(Http.Req q) {
        String topicType = q.param("topicType").isEmpty() ? "audio" : q.param("topicType");
        long topicId = Json.longOf(q.param("topicId"), -1);
        int offset = Math.max(0, Json.intOf(q.param("offset"), 0));
        int limit = Json.intOf(q.param("limit"), 20);
        if (limit <= 0) {
            limit = 20;
        }
        State.User u = user(q);
        List<State.Comment> all = state.commentsOf(topicType, topicId);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            list.add(r.comment(all.get(i), u));
        }
        int next = offset + list.size();
        return Http.Resp.json(Json.obj("code", 200, "msg", "ok", "hasMore", next < all.size(), "offset", next,
                "limit", limit, "entity", Json.obj("commentCount", all.size(), "commentList", Json.arr(list))));
    }

    private Http.Resp addComment(Http.Req q) {
        State.User u = user(q);
        if (u == null) {
            return fail(401, "请先登录");
        }
        String content = q.param("content").trim();
        if (content.isEmpty()) {
            return fail(400, "评论内容不能为空");
        }
        long topicId = Json.longOf(q.param("topicId"), -1);
        String topicType = q.param("topicType").isEmpty() ? "audio" : q.param("topicType");
        String topicName = q.param("topicName");
        if (topicName.isEmpty()) {
            JSONObject t = "article".equals(topicType) ? cat.articles.get(topicId) : cat.item(topicId);
            topicName = t == null ? "" : t.getString("title");
        }
        State.Comment c = state.addComment(u.id, topicId, topicType, topicName, content, State.now());
        return ok(r.comment(c, u));
    }

    private Http.Resp deleteComment(Http.Req q) {
        State.User u = user(q);
        State.Comment c;
        synchronized (state) {
            c = state.comments.get(Json.longOf(q.param("commentId"), -1));
            if (c == null) {
                return fail(404, "评论不存在");
            }
            if (u == null || c.fromUid != u.id) {
                return fail(403, "只能删除自己的评论");
            }
            state.comments.remove(c.id);
        }
        return ok(null);
    }

    private Http.Resp like(Http.Req q) {
        State.User u = user(q);
        if (u == null) {
            return fail(401, "请先登录");
        }
        String postType = q.param("postType");
        long resourceId = Json.longOf(q.param("resourceId"), -1);
        if (postType.isEmpty() || resourceId < 0) {
            return fail(400, "参数错误");
        }
        state.setLike(postType, resourceId, u.id, !"0".equals(q.param("postStatus")));
        return ok(Json.obj("postCount", state.likeCount(postType, resourceId),
                "hasPost", state.likes(postType, resourceId, u)));
    }

    // ---- articles and search tags

    private Http.Resp articleCategories() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : cat.articleCategories.values()) {
            out.add(Json.obj("id", c.getIntValue("id"), "ctgIcon", r.img("category-" + c.getIntValue("id")),
                    "ctgTitle", c.getString("title")));
        }
        return ok(Json.arr(out));
    }

    private Http.Resp ageTags() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject t : cat.articleAgeTags.values()) {
            out.add(Json.obj("id", t.getIntValue("id"), "ageTag", t.getString("ageTag"),
                    "ctgTitle", t.getString("ageTag") + "岁"));
        }
        return ok(Json.arr(out));
    }

    private Http.Resp filterArticles(Http.Req q) {
        long ageTag = Json.longOf(q.param("ageTagId"), -1);
        long ctg = Json.longOf(q.param("ctgId"), -1);
        int size = Json.intOf(q.param("pSize"), 20);
        int page = Math.max(1, Json.intOf(q.param("page"), 1));
        if (size <= 0) {
            size = 20;
        }
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject a : newestFirst(cat.articles.values())) {
            if ((ageTag <= 0 || a.getLongValue("ageTagId") == ageTag) && (ctg <= 0 || a.getLongValue("categoryId") == ctg)) {
                all.add(a);
            }
        }
        State.User u = user(q);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(r.article(all.get(i), u));
        }
        return page(out, page * size, size, page * size < all.size());
    }

    static List<JSONObject> newestFirst(java.util.Collection<JSONObject> items) {
        List<JSONObject> l = new ArrayList<JSONObject>(items);
        Collections.sort(l, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Catalogue.created(b), Catalogue.created(a));
            }
        });
        return l;
    }

    private Http.Resp hotWords() {
        List<JSONObject> words = cat.list("hotWords");
        Collections.sort(words, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("sort") - b.getIntValue("sort");
            }
        });
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject w : words) {
            out.add(Json.obj("name", w.getString("name")));
        }
        return ok(Json.arr(out));
    }

    // ---- reports and uploads

    private Http.Resp feedback(Http.Req q) {
        String text = q.param("text").trim();
        if (text.isEmpty()) {
            return fail(400, "反馈内容不能为空");
        }
        State.User u = user(q);
        state.record(state.feedback, Json.obj("contact", q.param("contact"), "text", text,
                "userId", u == null ? -1 : u.id, "deviceId", q.header("X-BBJ-DeviceId")));
        return ok(null);
    }

    private Http.Resp uploadRecording(Http.Req q) {
        Http.Part part = q.files.get("file");
        if (part == null && !q.files.isEmpty()) {
            part = q.files.values().iterator().next();
        }
        if (part == null || part.data.length == 0) {
            return fail(400, "没有收到录音文件");
        }
        String name = state.putUpload("wav", "audio/wav", part.data);
        return ok(base + "/uploads/" + name);
    }

    private Http.Resp actRecords(Http.Req q) {
        Object acts = q.json.get("userAct");
        if (acts == null && !q.param("userAct").isEmpty()) {
            acts = com.alibaba.fastjson.JSON.parse(q.param("userAct"));
        }
        if (acts instanceof JSONArray) {
            for (Object a : (JSONArray) acts) {
                if (a instanceof JSONObject) {
                    JSONObject rec = new JSONObject(true);
                    rec.putAll((JSONObject) a);
                    state.record(state.actRecords, rec);
                }
            }
        }
        return ok(null);
    }

    private Http.Resp storyTexts(int category) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : cat.storyTexts.values()) {
            if (s.getIntValue("category") == category) {
                out.add(Json.obj("id", s.getLongValue("id"), "title", s.getString("title"),
                        "fileName", base + "/media/story/" + s.getLongValue("id") + ".txt"));
            }
        }
        return ok(Json.arr(out));
    }

    // ---- payment stand-in (nothing is ever paid)

    private Http.Resp checkPay(Http.Req q) {
        State.Order o;
        synchronized (state) {
            o = state.orders.get(q.param("orderId"));
        }
        if (o == null) {
            return fail(404, "订单不存在");
        }
        JSONObject al = cat.album(o.albumId);
        return ok(Json.obj(
                "orderStatus", "paid".equals(o.status) ? 2 : 1,
                "resourceId", o.albumId,
                "resourceName", al == null ? "" : al.getString("title"),
                "resourceUrl", al == null ? "" : r.img("album-" + o.albumId)));
    }

    private Http.Resp submitOrder(Http.Req q) {
        State.User u = user(q);
        if (u == null) {
            return fail(401, "请先登录");
        }
        JSONObject al = cat.album(Json.longOf(q.param("resourceId"), -1));
        if (al == null) {
            return fail(404, "专辑不存在");
        }
        State.Order o = state.newOrder(u.id, al.getLongValue("id"), "", Json.str(al.getString("price")),
                Catalogue.isVideo(al) ? "video" : "audio");
        return ok(Long.parseLong(o.id));
    }

    private Http.Resp verify(Http.Req q) {
        State.User u = user(q);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String id : Json.strings(q.json.containsKey("ids") ? q.json.get("ids") : q.param("ids"))) {
            JSONObject it = cat.item(Json.longOf(id, -1));
            if (it != null) {
                out.add(r.item(it, u));
            }
        }
        return ok(Json.arr(out));
    }

    private Http.Resp albumAudios(long albumId, Http.Req q) {
        JSONObject al = cat.album(albumId);
        if (al == null) {
            return fail(404, "专辑不存在");
        }
        int limit = Json.intOf(q.param("limit"), 100000);
        List<JSONObject> its = cat.itemsOf(albumId);
        List<JSONObject> audios = r.items(its.subList(0, Math.max(0, Math.min(limit, its.size()))), user(q));
        return ok(Json.obj("audios", Json.arr(audios), "ext", Json.obj("album", Json.obj(
                "imgBannerUrl", r.img("banner-album-" + albumId), "imgUrl", r.img("album-" + albumId),
                "title", al.getString("title")))));
    }

    // ---- Ximalaya content (for the SDK replacement)

    private Http.Resp xmBatch(Http.Req q) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String id : Json.strings(q.param("ids"))) {
            JSONObject a = cat.xmAlbums.get(Json.longOf(id, -1));
            if (a != null) {
                out.add(Json.obj("id", a.getLongValue("id"), "album_title", a.getString("title"),
                        "cover_url_large", r.img("xmly-album-" + a.getLongValue("id")),
                        "include_track_count", Catalogue.list(a, "tracks").size()));
            }
        }
        return Http.Resp.json(Json.obj("albums", Json.arr(out)));
    }

    private Http.Resp xmTracks(Http.Req q) {
        JSONObject a = cat.xmAlbums.get(Json.longOf(q.param("album_id"), -1));
        List<JSONObject> tracks = a == null ? new ArrayList<JSONObject>() : Catalogue.list(a, "tracks");
        if ("desc".equalsIgnoreCase(q.param("sort"))) {
            Collections.reverse(tracks);
        }
        int count = Json.intOf(q.param("count"), 20);
        if (count <= 0) {
            count = 20;
        }
        int page = Math.max(1, Json.intOf(q.param("page"), 1));
        int totalPage = Math.max(1, (tracks.size() + count - 1) / count);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = (page - 1) * count; i < tracks.size() && i < page * count; i++) {
            JSONObject t = tracks.get(i);
            long id = t.getLongValue("id");
            String url = base + "/media/xmly/" + id + ".mp3";
            out.add(Json.obj("id", id, "track_title", t.getString("title"), "track_intro", Json.str(t.getString("intro")),
                    "cover_url_large", r.img("xmly-track-" + id), "download_url", url, "play_url_64", url,
                    "duration", t.getIntValue("duration")));
        }
        return Http.Resp.json(Json.obj("tracks", Json.arr(out), "total_count", tracks.size(),
                "total_page", totalPage, "current_page", page));
    }
}
