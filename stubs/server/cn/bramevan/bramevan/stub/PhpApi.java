/*
 * Stand-in server (stubs/server): the PHP-style actions posted to PHP_URL as
 * {"header":{token,device_id,...},"action":"...","data":{...}} and answered as
 * {"err_code":0,"message":"...","data":{...}} (StubServer does the AES part). Errors keep HTTP 200
 * and carry err_code + message, with data in its success shape; err_code 1003 (session invalid) is
 * sent only when a user action carries a token this server does not know. Payment is a stand-in:
 * orders are created but never paid, so every charged album stays unbought.
 */
package cn.bramevan.bramevan.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PhpApi {

    private final Catalogue cat;
    private final State state;
    private final Render r;

    PhpApi(Catalogue cat, State state, Render r) {
        this.cat = cat;
        this.state = state;
        this.r = r;
    }

    /** One decoded request. */
    private static final class Ctx {
        String action = "";
        JSONObject header = new JSONObject();
        JSONObject data = new JSONObject();
        String token = "";
        String deviceId = "";
        State.User user;
        boolean badToken;

        String s(String key) {
            return Json.str(data.get(key)).trim();
        }
    }

    static JSONObject env(int errCode, String message, Object data) {
        return Json.obj("err_code", errCode, "message", message, "data", data);
    }

    static JSONObject ok(Object data) {
        return env(0, "ok", data);
    }

    static JSONObject listShape() {
        return Json.obj("list", new JSONArray(), "hasMore", 0);
    }

    private Ctx ctx(JSONObject request) {
        Ctx c = new Ctx();
        c.action = Json.str(request.getString("action"));
        if (request.getJSONObject("header") != null) {
            c.header = request.getJSONObject("header");
        }
        if (request.getJSONObject("data") != null) {
            c.data = request.getJSONObject("data");
        }
        c.token = Json.str(c.header.getString("token")).trim();
        c.deviceId = Json.str(c.header.getString("device_id")).trim();
        if (!c.token.isEmpty()) {
            c.user = state.userByToken(c.token);
            c.badToken = c.user == null;
        }
        if (c.user == null) {
            long uid = Json.longOf(c.data.get("uid"), -1);
            if (uid > 0) {
                c.user = state.user(uid);
            }
        }
        return c;
    }

    /** The error answer when the action needs a user and there is none, else null. */
    private static JSONObject needUser(Ctx c, Object shape) {
        if (c.badToken) {
            return env(1003, "登录已失效，请重新登录", shape);
        }
        if (c.user == null) {
            return env(401, "请先登录", shape);
        }
        return null;
    }

    private String tokenFor(Ctx c) {
        return c.badToken || c.token.isEmpty() ? state.tokenOf(c.user) : c.token;
    }

    private Integer age(Ctx c) {
        long birthday = Json.longOf(c.data.get("baby_age"), -1);
        if (birthday > 0) {
            return JavaApi.monthsSince(birthday);
        }
        State.Baby b = state.primaryBaby(c.user);
        return b == null ? null : JavaApi.monthsSince(b.birthday);
    }

    JSONObject handle(JSONObject request) {
        Ctx c = ctx(request);
        String action = c.action;
        switch (action) {
            case "submit_user_login": return login(c);
            case "get_user_register_sms_code": return smsCode(c, true);
            case "get_retrieve_password_sms_code": return smsCode(c, false);
            case "submit_check_sms_code": return checkSms(c);
            case "submit_user_register": return register(c, false);
            case "submit_user_register_v2": return register(c, true);
            case "submit_new_password": return newPassword(c);
            case "submit_user_logout": return logout(c);
            case "update_user_info": return updateUser(c);
            case "get_user_info":
            case "youzan_login": return userInfo(c);
            case "submit_baby_add_v2":
            case "submit_baby_syn_local": return addBaby(c);
            case "update_baby_info": return updateBaby(c);
            case "submit_baby_delete": return deleteBaby(c);
            case "update_baby_primary": return primaryBaby(c);
            case "add_favourite_audio": return favourite(c, "audio", true, "audio_id");
            case "delete_favourite_audio": return favourite(c, "audio", false, "audio_id");
            case "add_favourite_video": return favourite(c, "video", true, "video_id");
            case "delete_favourite_video": return favourite(c, "video", false, "video_id");
            case "get_favourite_audio": return favourites(c, "audio");
            case "get_favourite_video": return favourites(c, "video");
            case "get_index_suggest_list": return suggestList(c);
            case "get_index_suggest_nav": return suggestNav(c);
            case "get_course_suggest": return ok(Json.obj("list", Json.arr(r.homeEntries(cat.home().getJSONArray("course_suggest"), c.user))));
            case "get_course_suggest_qinzi": return ok(Json.obj("list", Json.arr(r.homeEntries(cat.home().getJSONArray("qinzi"), c.user))));
            case "get_course_suggest_xinke": return ok(Json.obj("list", Json.arr(r.homeEntries(cat.home().getJSONArray("xinke"), c.user))));
            case "get_course_index_image": return courseImages();
            case "get_education_system": return educationSystems();
            case "get_article_category_image": return articleCategories();
            case "get_article_list": return articles(c);
            case "get_album_by_category": return byCategory(c, true);
            case "get_audio_by_category": return byCategory(c, false);
            case "get_album_kexueduizhang": return series(c, "kexueduizhang");
            case "get_media_search": return search(c);
            case "get_index_suggest": return indexSuggest(c);
            case "get_album_suggest": return albumSuggest(c);
            case "get_album_type": return albumType(c);
            case "get_audio_type": return audioType(c);
            case "get_audio_status": return itemStatus(c, "audio_ids");
            case "get_video_status": return itemStatus(c, "video_ids");
            case "get_album_info":
            case "get_album_info_free":
            case "get_album_video_info": return albumInfo(c);
            case "get_album_video_list": return albumVideoList(c);
            case "get_user_album": return userAlbums(c, false);
            case "get_user_album_video": return userAlbums(c, true);
            case "get_album_pay_config": return ok(Json.obj("list_pay_service", Json.arr(cat.list("payServices"))));
            case "create_album_order": return createOrder(c);
            case "pay_return_album": return payReturn(c);
            default: return env(404, "未知的接口：" + action, listShape());
        }
    }

    // ---- accounts

    private static JSONObject userShape() {
        return Json.obj("babies", new JSONArray(), "token", "", "account_type", "", "youzan_access_token", "",
                "youzan_cookie_key", "", "youzan_cookie_value", "");
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private JSONObject login(Ctx c) {
        String mobile = c.s("mobile");
        State.User u = state.userByPhone(mobile);
        if (u == null) {
            return env(412, "该手机号码未注册！", userShape());
        }
        if (!u.passwordMd5.equalsIgnoreCase(c.s("password"))) {
            return env(401, "手机号或密码错误", userShape());
        }
        return env(0, "登录成功", r.user(u, state.newSession(u)));
    }

    private JSONObject smsCode(Ctx c, boolean register) {
        String mobile = c.s("mobile");
        if (!isPhone(mobile)) {
            return env(400, "请输入正确的手机号码", new JSONObject());
        }
        boolean known = state.userByPhone(mobile) != null;
        if (register && known) {
            return env(409, "您的手机已注册！", new JSONObject());
        }
        if (!register && !known) {
            return env(412, "该手机号码未注册！", new JSONObject());
        }
        long ttl = cat.root.getLongValue("smsCodeTtlSeconds");
        state.newSmsCode(mobile, register ? "register" : "reset", (ttl > 0 ? ttl : 600) * 1000L);
        return env(0, "验证码已发送", new JSONObject());
    }

    private JSONObject checkSms(Ctx c) {
        if (!state.checkSms(c.s("mobile"), c.s("sms_code"))) {
            return env(406, "您输入的验证码有误，请重新输入！", new JSONObject());
        }
        return env(0, "验证成功", new JSONObject());
    }

    private JSONObject register(Ctx c, boolean upgrade) {
        if (upgrade && c.badToken) {
            return env(1003, "登录已失效，请重新登录", userShape());
        }
        String mobile = c.s("mobile");
        String password = c.s("password");
        if (!isPhone(mobile)) {
            return env(400, "请输入正确的手机号码", userShape());
        }
        if (password.isEmpty()) {
            return env(400, "请输入密码", userShape());
        }
        if (state.userByPhone(mobile) != null) {
            return env(409, "该手机号码已经注册！", userShape());
        }
        if (!state.useSms(mobile, c.s("sms_code"))) {
            return env(406, "您输入的验证码有误，请重新输入！", userShape());
        }
        State.User u;
        synchronized (state) {
            u = upgrade && c.user != null && "1".equals(c.user.accountType) ? c.user : state.newUser("2", c.deviceId);
            u.accountType = "2";
            u.phone = mobile;
            u.passwordMd5 = password.toLowerCase(Locale.ROOT);
            u.nickname = c.s("nickname");
            u.identity = Json.intOf(c.data.get("identity"), 0);
        }
        return env(0, "注册成功", r.user(u, state.newSession(u)));
    }

    private JSONObject newPassword(Ctx c) {
        String mobile = c.s("mobile");
        State.User u = state.userByPhone(mobile);
        if (u == null) {
            return env(412, "该手机号码未注册！", new JSONObject());
        }
        String password = c.s("password");
        if (password.isEmpty() || !password.equals(c.s("re_password"))) {
            return env(400, "两次输入的密码不一致", new JSONObject());
        }
        if (!state.useSms(mobile, c.s("sms_code"))) {
            return env(406, "您输入的验证码有误，请重新输入！", new JSONObject());
        }
        synchronized (state) {
            u.passwordMd5 = password.toLowerCase(Locale.ROOT);
        }
        return env(0, "密码已修改", new JSONObject());
    }

    private JSONObject logout(Ctx c) {
        if (!c.token.isEmpty()) {
            state.endSession(c.token);
        }
        return env(0, "已退出登录", new JSONObject());
    }

    /** Stores a Base64 image sent in "file" and returns its URL ("" when none was sent). */
    private String storeImage(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return "";
        }
        String encoded = base64.trim();
        int comma = encoded.indexOf("base64,");
        if (comma >= 0) {
            encoded = encoded.substring(comma + "base64,".length());
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(encoded);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (data.length == 0) {
            return "";
        }
        boolean png = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P';
        String name = state.putUpload(png ? "png" : "jpg", png ? "image/png" : "image/jpeg", data);
        return r.base + "/uploads/" + name;
    }

    private JSONObject updateUser(Ctx c) {
        JSONObject e = needUser(c, userShape());
        if (e != null) {
            return e;
        }
        String portrait = storeImage(c.s("file"));
        synchronized (state) {
            if (!c.s("nickname").isEmpty()) {
                c.user.nickname = c.s("nickname");
            }
            if (!c.s("identity").isEmpty()) {
                c.user.identity = Json.intOf(c.data.get("identity"), c.user.identity);
            }
            if (!portrait.isEmpty()) {
                c.user.portrait = portrait;
            }
        }
        return env(0, "修改成功", r.user(c.user, tokenFor(c)));
    }

    private JSONObject userInfo(Ctx c) {
        JSONObject e = needUser(c, userShape());
        if (e != null) {
            return e;
        }
        return ok(r.user(c.user, tokenFor(c)));
    }

    // ---- babies

    private static long seconds(long birthday) {
        return birthday >= 1000000000000L ? birthday / 1000L : birthday;
    }

    private JSONObject addBaby(Ctx c) {
        if (c.badToken) {
            return env(1003, "登录已失效，请重新登录", new JSONObject());
        }
        State.User u = c.user;
        if (u == null && "submit_baby_syn_local".equals(c.action)) {
            return env(401, "请先登录", new JSONObject());
        }
        if (u == null) {
            u = state.newUser("1", c.deviceId);
        }
        String token = c.token.isEmpty() ? state.newSession(u) : c.token;
        String nickname = c.s("nickname").isEmpty() ? "宝宝" : c.s("nickname");
        State.Baby b = state.addBaby(u, nickname, seconds(Json.longOf(c.data.get("birthday"), 0)),
                Json.intOf(c.data.get("gender"), 2), "1".equals(c.s("primaryBaby")), storeImage(c.s("file")));
        JSONObject data = r.baby(b);
        data.put("uid", u.id);
        data.put("token", token);
        data.put("account_type", u.accountType);
        data.put("youzan_access_token", Render.youzanToken(u));
        data.put("youzan_cookie_key", Render.YOUZAN_COOKIE);
        data.put("youzan_cookie_value", Render.youzanToken(u));
        return env(0, "添加成功", data);
    }

    private JSONObject updateBaby(Ctx c) {
        JSONObject e = needUser(c, new JSONObject());
        if (e != null) {
            return e;
        }
        String portrait = storeImage(c.s("file"));
        State.Baby b;
        synchronized (state) {
            b = state.baby(c.user, Json.longOf(c.data.get("baby_id"), -1));
            if (b == null) {
                return env(404, "宝宝不存在", new JSONObject());
            }
            if (!c.s("nickname").isEmpty()) {
                b.nickname = c.s("nickname");
            }
            if (!c.s("birthday").isEmpty()) {
                b.birthday = seconds(Json.longOf(c.data.get("birthday"), b.birthday));
            }
            if (!c.s("gender").isEmpty()) {
                b.gender = Json.intOf(c.data.get("gender"), b.gender);
            }
            if (!portrait.isEmpty()) {
                b.portrait = portrait;
            }
        }
        return env(0, "修改成功", r.baby(b));
    }

    private JSONObject deleteBaby(Ctx c) {
        JSONObject e = needUser(c, new JSONObject());
        if (e != null) {
            return e;
        }
        if (!state.deleteBaby(c.user, Json.longOf(c.data.get("baby_id"), -1))) {
            return env(404, "宝宝不存在", new JSONObject());
        }
        return env(0, "删除成功", new JSONObject());
    }

    private JSONObject primaryBaby(Ctx c) {
        JSONObject e = needUser(c, new JSONObject());
        if (e != null) {
            return e;
        }
        synchronized (state) {
            State.Baby b = state.baby(c.user, Json.longOf(c.data.get("baby_id"), -1));
            if (b == null) {
                return env(404, "宝宝不存在", new JSONObject());
            }
            state.makePrimary(c.user, b);
        }
        return env(0, "切换成功", new JSONObject());
    }

    // ---- favourites

    private JSONObject favourite(Ctx c, String kind, boolean add, String key) {
        JSONObject e = needUser(c, new JSONObject());
        if (e != null) {
            return e;
        }
        int done = 0;
        synchronized (state) {
            LinkedHashMap<Long, Long> favs = state.favourites(c.user.id, kind);
            for (String idText : Json.strings(c.data.get(key))) {
                long id = Json.longOf(idText, -1);
                JSONObject it = cat.item(id);
                if (it == null || !kind.equals(Catalogue.isVideo(it) ? "video" : "audio")) {
                    continue;
                }
                favs.remove(id);
                if (add) {
                    favs.put(id, State.now());
                }
                done++;
            }
        }
        if (done == 0) {
            return env(404, "内容不存在", new JSONObject());
        }
        return env(0, add ? "收藏成功" : "已取消收藏", new JSONObject());
    }

    private JSONObject favourites(Ctx c, String kind) {
        JSONObject e = needUser(c, listShape());
        if (e != null) {
            return e;
        }
        List<JSONObject> its = new ArrayList<JSONObject>();
        synchronized (state) {
            List<Long> ids = new ArrayList<Long>(state.favourites(c.user.id, kind).keySet());
            Collections.reverse(ids);
            for (Long id : ids) {
                JSONObject it = cat.item(id);
                if (it != null) {
                    its.add(it);
                }
            }
        }
        return pageOf(r.items(its, c.user), c, 1000);
    }

    /** One page (data.page, data.page_size; 1-based) as {list, hasMore}. */
    private static JSONObject pageOf(List<JSONObject> all, Ctx c, int defaultSize) {
        int page = Math.max(1, Json.intOf(c.data.get("page"), 1));
        int size = Json.intOf(c.data.get("page_size"), defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return ok(Json.obj("list", Json.arr(out), "hasMore", page * size < all.size() ? 1 : 0));
    }

    // ---- home and catalogue lists

    private JSONObject suggestList(Ctx c) {
        List<JSONObject> sections = new ArrayList<JSONObject>();
        for (JSONObject s : Catalogue.list(cat.home(), "sections")) {
            sections.add(Json.obj("title", s.getString("title"), "desc", Json.str(s.getString("desc")),
                    "show_bigimg", s.getIntValue("show_bigimg"),
                    "list_each", Json.arr(r.homeEntries(s.getJSONArray("refs"), c.user))));
        }
        return pageOf(sections, c, 6);
    }

    private JSONObject suggestNav(Ctx c) {
        String type = c.s("type");
        List<JSONObject> found = new ArrayList<JSONObject>();
        if ("zuixin".equals(type)) {
            for (JSONObject it : JavaApi.newestFirst(cat.items.values())) {
                if (!Catalogue.isVideo(it) && found.size() < 10) {
                    found.add(it);
                }
            }
        } else {
            for (JSONObject it : cat.items.values()) {
                JSONArray tags = it.getJSONArray("navTags");
                if (tags != null && tags.contains(type)) {
                    found.add(it);
                }
            }
        }
        return ok(Json.obj("list", Json.arr(r.items(found, c.user))));
    }

    private JSONObject courseImages() {
        JSONObject imgs = cat.home().getJSONObject("courseImages");
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"ximalaya_image", "album_charge_image", "kexueduizhang_image"}) {
            String name = imgs == null ? "" : Json.str(imgs.getString(key));
            out.put(key, name.isEmpty() ? "" : r.img(name));
        }
        return ok(out);
    }

    private JSONObject educationSystems() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject e : cat.educationSystems.values()) {
            out.add(Json.obj("id", e.getLongValue("id"), "title", e.getString("title")));
        }
        return ok(Json.obj("list", Json.arr(out)));
    }

    private JSONObject articleCategories() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : cat.articleCategories.values()) {
            out.add(Json.obj("category_id", String.valueOf(a.getLongValue("id")), "category_name", a.getString("title"),
                    "category_image", r.img("category-" + a.getLongValue("id"))));
        }
        return ok(Json.obj("list", Json.arr(out)));
    }

    private JSONObject articles(Ctx c) {
        long ctg = Json.longOf(c.data.get("ctg_id"), -1);
        long ageTag = Json.longOf(c.data.get("age_id"), -1);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : JavaApi.newestFirst(cat.articles.values())) {
            if ((ctg <= 0 || a.getLongValue("categoryId") == ctg) && (ageTag <= 0 || a.getLongValue("ageTagId") == ageTag)) {
                out.add(r.article(a, c.user));
            }
        }
        return pageOf(out, c, 20);
    }

    /** Albums (or their items) filtered by category, paid type, education system and age. */
    private JSONObject byCategory(Ctx c, boolean albums) {
        long category = Json.longOf(c.data.get("category_id"), 0);
        boolean paidOnly = "10".equals(c.s("album_type"));
        long edu = Json.longOf(c.data.get("education_system"), 0);
        Integer age = "2".equals(c.s("adptage")) ? age(c) : null;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject al : cat.albums.values()) {
            if (category > 0 && al.getLongValue("categoryId") != category) {
                continue;
            }
            if (paidOnly && (al.getIntValue("albumType") != 10 || (albums && Catalogue.isVideo(al)))) {
                // The paid ("精选") album list opens every row as an audio album.
                continue;
            }
            if (edu > 0 && !cat.educationIds(al).contains(edu)) {
                continue;
            }
            if (albums) {
                if (cat.fitsAge(al, age)) {
                    found.add(r.album(al, c.user));
                }
            } else {
                for (JSONObject it : cat.itemsOf(al.getLongValue("id"))) {
                    if (cat.fitsAge(it, age)) {
                        found.add(r.item(it, c.user));
                    }
                }
            }
        }
        return pageOf(found, c, 20);
    }

    private JSONObject series(Ctx c, String series) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject al : cat.albums.values()) {
            if (series.equals(al.getString("series"))) {
                found.add(r.album(al, c.user));
            }
        }
        return pageOf(found, c, 100);
    }

    private static boolean matches(JSONObject o, String kw) {
        String k = kw.toLowerCase(Locale.ROOT);
        return Json.str(o.getString("title")).toLowerCase(Locale.ROOT).contains(k)
                || Json.str(o.getString("desc")).toLowerCase(Locale.ROOT).contains(k);
    }

    private JSONObject search(Ctx c) {
        String kw = c.s("keywords");
        List<JSONObject> albums = new ArrayList<JSONObject>();
        List<JSONObject> videoAlbums = new ArrayList<JSONObject>();
        List<JSONObject> audios = new ArrayList<JSONObject>();
        List<JSONObject> videos = new ArrayList<JSONObject>();
        if (!kw.isEmpty()) {
            for (JSONObject al : cat.albums.values()) {
                if (matches(al, kw)) {
                    JSONObject o = r.album(al, c.user);
                    o.put("hasExactMatch", Json.str(al.getString("title")).equalsIgnoreCase(kw));
                    (Catalogue.isVideo(al) ? videoAlbums : albums).add(o);
                }
            }
            for (JSONObject it : cat.items.values()) {
                if (matches(it, kw)) {
                    (Catalogue.isVideo(it) ? videos : audios).add(r.item(it, c.user));
                }
            }
        }
        if (albums.isEmpty() && videoAlbums.isEmpty() && audios.isEmpty() && videos.isEmpty()) {
            // The search screen shows its "no data" view for a null data block.
            return env(0, "没有找到相关内容", null);
        }
        return ok(Json.obj("list_album", Json.arr(albums), "list_audio", Json.arr(audios),
                "list_video", Json.arr(videos), "list_album_video", Json.arr(videoAlbums)));
    }

    private JSONObject indexSuggest(Ctx c) {
        Integer age = age(c);
        JSONObject periods = cat.home().getJSONObject("periods");
        JSONObject data = new JSONObject(true);
        for (String period : new String[]{"morning", "noon", "night"}) {
            JSONObject p = periods == null ? null : periods.getJSONObject(period);
            if (p == null) {
                p = new JSONObject();
            }
            List<JSONObject> all = new ArrayList<JSONObject>();
            JSONArray ids = p.getJSONArray("player");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject it = cat.item(ids.getLongValue(i));
                if (it != null) {
                    all.add(it);
                }
            }
            if (all.isEmpty()) {
                all.addAll(cat.items.values());
            }
            List<JSONObject> fitting = new ArrayList<JSONObject>();
            for (JSONObject it : all) {
                if (cat.fitsAge(it, age)) {
                    fitting.add(it);
                }
            }
            data.put("data_" + period, Json.obj(
                    "list_player", Json.arr(r.items(fitting.isEmpty() ? all : fitting, c.user)),
                    "list_merge", Json.arr(r.homeEntries(p.getJSONArray("merge"), c.user)),
                    "list_player_type", Json.str(p.getString("list_player_type")),
                    "player_desc", Json.str(p.getString("player_desc"))));
        }
        return ok(data);
    }

    private JSONObject albumSuggest(Ctx c) {
        Integer age = age(c);
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject al : cat.albums.values()) {
            if (!Catalogue.isVideo(al)) {
                all.add(al);
            }
        }
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("playTimes"), a.getLongValue("playTimes"));
            }
        });
        List<JSONObject> fitting = new ArrayList<JSONObject>();
        for (JSONObject al : all) {
            if (cat.fitsAge(al, age)) {
                fitting.add(al);
            }
        }
        return ok(Json.obj("list", Json.arr(r.albums(fitting.isEmpty() ? all : fitting, c.user))));
    }

    // ---- album detail and buy state

    private static JSONObject stateShape() {
        return Json.obj("buyStatus", "1", "isCharge", "0", "albumId", "", "albumType", "0", "list", new JSONArray());
    }

    private JSONObject albumType(Ctx c) {
        JSONObject al = cat.album(Json.longOf(c.data.get("album_id"), -1));
        if (al == null) {
            return env(404, "专辑不存在", stateShape());
        }
        return ok(Json.obj("buyStatus", r.bought(c.user, al) ? "2" : "1",
                "isCharge", Catalogue.charged(al) ? "1" : "0",
                "albumId", String.valueOf(al.getLongValue("id")),
                "albumType", String.valueOf(al.getIntValue("albumType")),
                "list", new JSONArray()));
    }

    /** The buy state of one item: charged unless its album is free or it is a trial row. */
    private JSONObject itemState(JSONObject it, State.User u) {
        JSONObject al = cat.albumOf(it);
        boolean bought = r.bought(u, al);
        boolean charged = Catalogue.charged(al) && !"1".equals(it.getString("free_charge"));
        return Json.obj("id", String.valueOf(it.getLongValue("id")),
                "play_status", !charged || bought ? "1" : "0",
                "isCharge", charged ? "1" : "0",
                "albumId", String.valueOf(it.getLongValue("albumId")),
                "buyStatus", bought ? "2" : "1");
    }

    private JSONObject audioType(Ctx c) {
        JSONObject it = cat.item(Json.longOf(c.data.get("audio_id"), -1));
        if (it == null) {
            return env(404, "音频不存在", stateShape());
        }
        JSONObject s = itemState(it, c.user);
        JSONObject al = cat.albumOf(it);
        return ok(Json.obj("buyStatus", s.getString("buyStatus"), "isCharge", s.getString("isCharge"),
                "albumId", s.getString("albumId"), "albumType", String.valueOf(al == null ? 0 : al.getIntValue("albumType")),
                "list", Json.arr(Collections.singletonList(s))));
    }

    private JSONObject itemStatus(Ctx c, String key) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String id : Json.strings(c.data.get(key))) {
            JSONObject it = cat.item(Json.longOf(id, -1));
            if (it != null) {
                list.add(itemState(it, c.user));
            }
        }
        if (list.isEmpty()) {
            return env(404, "内容不存在", stateShape());
        }
        JSONObject first = list.get(0);
        return ok(Json.obj("buyStatus", first.getString("buyStatus"), "isCharge", first.getString("isCharge"),
                "albumId", first.getString("albumId"), "albumType", "0", "list", Json.arr(list)));
    }

    private static JSONObject albumInfoShape() {
        return Json.obj("title", "", "imgUrl", "", "description", "", "content_name", "", "content", "",
                "buy_tips", "", "sales", 0, "price", "0", "activity_price", "0", "sale_type", "free",
                "buyStatus", "1", "audios", new JSONArray(), "list_free_audio", new JSONArray(), "audio_count", 0,
                "videos", new JSONArray(), "list_free_video", new JSONArray(), "video_count", 0,
                "selling_point", new JSONArray(), "desc_point", new JSONArray());
    }

    private static JSONArray strings(JSONObject al, String key) {
        JSONArray a = al.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private JSONObject albumInfo(Ctx c) {
        JSONObject al = cat.album(Json.longOf(c.data.get("album_id"), -1));
        if (al == null) {
            return env(404, "专辑不存在", albumInfoShape());
        }
        long id = al.getLongValue("id");
        boolean charged = Catalogue.charged(al);
        List<JSONObject> audios = new ArrayList<JSONObject>();
        List<JSONObject> videos = new ArrayList<JSONObject>();
        List<JSONObject> freeAudios = new ArrayList<JSONObject>();
        List<JSONObject> freeVideos = new ArrayList<JSONObject>();
        for (JSONObject it : cat.itemsOf(id)) {
            JSONObject o = r.item(it, c.user);
            boolean video = Catalogue.isVideo(it);
            (video ? videos : audios).add(o);
            if (charged && "1".equals(it.getString("free_charge"))) {
                (video ? freeVideos : freeAudios).add(r.item(it, c.user));
            }
        }
        return ok(Json.obj(
                "id", id,
                "albumId", String.valueOf(id),
                "title", al.getString("title"),
                "imgUrl", r.img("album-" + id),
                "imgBannerUrl", r.img("banner-album-" + id),
                "description", Json.str(al.getString("desc")),
                "content_name", Json.str(al.getString("content_name")),
                "content", Json.str(al.getString("content")),
                "buy_tips", Json.str(al.getString("buy_tips")),
                "sales", r.sales(al),
                "price", Json.str(al.getString("price")),
                "activity_price", Json.str(al.getString("activity_price")),
                "sale_type", Catalogue.saleType(al),
                "buyStatus", r.bought(c.user, al) ? "2" : "1",
                "isCharge", charged ? "1" : "0",
                "albumType", String.valueOf(al.getIntValue("albumType")),
                "audios", Json.arr(audios),
                "list_free_audio", Json.arr(freeAudios),
                "audio_count", audios.size(),
                "videos", Json.arr(videos),
                "list_free_video", Json.arr(freeVideos),
                "video_count", videos.size(),
                "ctgTitle", r.categoryTitle(al),
                "ageStart", al.getIntValue("ageStart"),
                "ageEnd", al.getIntValue("ageEnd"),
                "selling_point_name", Json.str(al.getString("selling_point_name")),
                "selling_point", strings(al, "selling_point"),
                "desc_point_name", Json.str(al.getString("desc_point_name")),
                "desc_point", strings(al, "desc_point"),
                "shareUrl", r.base + "/share/album/" + id + ".html"));
    }

    private JSONObject albumVideoList(Ctx c) {
        JSONObject it = cat.item(Json.longOf(c.data.get("video_id"), -1));
        if (it == null) {
            return env(404, "视频不存在", listShape());
        }
        List<JSONObject> videos = new ArrayList<JSONObject>();
        for (JSONObject x : cat.itemsOf(it.getLongValue("albumId"))) {
            if (Catalogue.isVideo(x)) {
                videos.add(x);
            }
        }
        return ok(Json.obj("list", Json.arr(r.items(videos, c.user))));
    }

    private JSONObject userAlbums(Ctx c, boolean video) {
        JSONObject e = needUser(c, listShape());
        if (e != null) {
            return e;
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject al : cat.albums.values()) {
            if (Catalogue.isVideo(al) == video && r.bought(c.user, al)) {
                out.add(r.album(al, c.user));
            }
        }
        return pageOf(out, c, 1000);
    }

    // ---- payment stand-in

    private static JSONObject orderShape() {
        return Json.obj("order_id", "", "alipay_data", "", "weixin_data", Json.obj("appid", "", "partnerid", "",
                "prepayid", "", "noncestr", "", "timestamp", "", "packagestr", "", "sign", ""));
    }

    private boolean payServiceOn(String payType) {
        for (JSONObject s : cat.list("payServices")) {
            if (payType.equals(s.getString("pay_type")) && "1".equals(s.getString("status"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject createOrder(Ctx c) {
        JSONObject e = needUser(c, orderShape());
        if (e != null) {
            return e;
        }
        JSONObject al = cat.album(Json.longOf(c.data.get("album_id"), -1));
        if (al == null) {
            return env(-1, "专辑不存在", orderShape());
        }
        if (!Catalogue.charged(al)) {
            return env(-1, "免费专辑无需购买", orderShape());
        }
        if (r.bought(c.user, al)) {
            return env(-1, "您已购买过该专辑", orderShape());
        }
        String payType = c.s("pay_type");
        if (!payServiceOn(payType)) {
            return env(-1, "该支付方式暂不可用", orderShape());
        }
        String price = "activity".equals(Catalogue.saleType(al)) ? al.getString("activity_price") : al.getString("price");
        State.Order o = state.newOrder(c.user.id, al.getLongValue("id"), payType, Json.str(price),
                c.s("media_type").isEmpty() ? (Catalogue.isVideo(al) ? "video" : "audio") : c.s("media_type"));
        String ts = String.valueOf(State.now() / 1000);
        JSONObject wx = Json.obj("appid", "stub-app", "partnerid", "stub-partner", "prepayid", "stub-prepay-" + o.id,
                "noncestr", State.md5(o.id).substring(0, 16), "timestamp", ts, "packagestr", "Sign=WXPay",
                "sign", State.md5(o.id + ts).toUpperCase(Locale.ROOT));
        return env(0, "订单已创建", Json.obj("order_id", o.id, "alipay_data", "", "weixin_data", wx));
    }

    private JSONObject payReturn(Ctx c) {
        JSONObject e = needUser(c, new JSONObject());
        if (e != null) {
            return e;
        }
        synchronized (state) {
            State.Order o = state.orders.get(c.s("order_id"));
            if (o == null || o.userId != c.user.id) {
                return env(404, "订单不存在", new JSONObject());
            }
            JSONObject report = new JSONObject(true);
            report.putAll(c.data);
            o.reports.add(report);
        }
        // The stand-in takes no payment: the order stays unpaid whatever the client reports.
        return env(0, "支付未完成，专辑仍未购买", new JSONObject());
    }

    /** Seeds the users and comments named in the catalogue. */
    void seed() {
        Map<String, State.User> byPhone = new LinkedHashMap<String, State.User>();
        for (JSONObject su : cat.list("users")) {
            State.User u = state.newUser("2", "");
            u.phone = su.getString("phone");
            u.passwordMd5 = State.md5(su.getString("password"));
            u.nickname = Json.str(su.getString("nickname"));
            u.identity = su.getIntValue("identity");
            for (JSONObject sb : Catalogue.list(su, "babies")) {
                state.addBaby(u, sb.getString("nickname"), Catalogue.date(sb.getString("birthday")) / 1000L,
                        sb.getIntValue("gender"), false, "");
            }
            byPhone.put(u.phone, u);
        }
        for (JSONObject sc : cat.list("comments")) {
            State.User u = byPhone.get(sc.getString("phone"));
            if (u == null) {
                continue;
            }
            long topicId = sc.getLongValue("topicId");
            String type = sc.getString("topicType");
            JSONObject t = "article".equals(type) ? cat.articles.get(topicId) : cat.item(topicId);
            state.addComment(u.id, topicId, type, t == null ? "" : t.getString("title"), sc.getString("content"),
                    Catalogue.date(sc.getString("created")));
        }
    }
}
