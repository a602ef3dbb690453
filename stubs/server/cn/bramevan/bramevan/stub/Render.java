/*
 * Stand-in server (stubs/server): turns catalogue entries and state into the JSON objects the app
 * reads (AudioModel, AlbumModel, HomeModel, SceneModel, BannerModel, ChildArticleModel, CommentModel,
 * UserInfo, BabyModel...), with the per-user values (favourite, buy state, likes) computed for the
 * user who asks. All URLs are absolute on this server.
 */
package cn.bramevan.bramevan.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Render {

    final Catalogue cat;
    final State state;
    final String base;

    Render(Catalogue cat, State state, String base) {
        this.cat = cat;
        this.state = state;
        this.base = base;
    }

    // ---- URLs

    String img(String name) {
        return base + "/img/" + name + ".png";
    }

    /** A catalogue link: absolute URLs stay, paths starting with "/" get this server's origin. */
    String link(String s) {
        if (s == null) {
            return "";
        }
        return s.startsWith("/") ? base + s : s;
    }

    String mediaUrl(JSONObject item) {
        long id = item.getLongValue("id");
        return Catalogue.isVideo(item) ? base + "/media/video/" + id + ".wav" : base + "/media/audio/" + id + ".mp3";
    }

    String articleUrl(long id) {
        return base + "/h5/article/" + id + ".html";
    }

    // ---- items and albums

    private static String kind(JSONObject item) {
        return Catalogue.isVideo(item) ? "video" : "audio";
    }

    boolean bought(State.User u, JSONObject album) {
        return album != null && state.bought(u, album.getLongValue("id"));
    }

    /** An AudioModel (audios and videos alike). */
    JSONObject item(JSONObject it, State.User u) {
        JSONObject al = cat.albumOf(it);
        long id = it.getLongValue("id");
        boolean video = Catalogue.isVideo(it);
        boolean charged = Catalogue.charged(al);
        boolean bought = bought(u, al);
        boolean trial = "1".equals(it.getString("free_charge"));
        int duration = it.getIntValue("duration");
        JSONObject o = Json.obj(
                "id", id,
                "title", it.getString("title"),
                "desc", Json.str(it.getString("desc")),
                "url", mediaUrl(it),
                "imgUrl", img(kind(it) + "-" + id),
                "imgBanner", img("banner-" + kind(it) + "-" + id),
                "duration", duration,
                "shareUrl", base + "/share/" + kind(it) + "/" + id + ".html",
                "type", kind(it),
                "audioType", 0,
                "albumId", it.getLongValue("albumId"),
                // 1 = charged, 2 = free: the lists (search, category, listening scenes) queue for
                // play only the items with isCharge 2 or buyStatus 2.
                "isCharge", charged ? 1 : 2,
                "buyStatus", bought ? 2 : 1);
        if (video) {
            o.put("url_small", base + "/media/video/" + id + "_small.wav");
            o.put("url_middle", base + "/media/video/" + id + "_middle.wav");
            o.put("url_large", base + "/media/video/" + id + "_large.wav");
        }
        if (charged) {
            o.put("free_charge", trial ? "1" : "0");
        }
        boolean downloadable = !it.containsKey("isDown") || it.getBooleanValue("isDown");
        o.put("isDown", downloadable && (!charged || bought || trial));
        // isFavorite tells whether the item may be favourited (the app checks it before the heart
        // does anything); whether this user has favourited it is hasFavorite.
        o.put("isFavorite", !it.containsKey("isFavorite") || it.getBooleanValue("isFavorite"));
        JSONArray attribute = it.getJSONArray("attribute");
        o.put("attribute", attribute == null ? new JSONArray() : attribute);
        if (it.getBooleanValue("ktv")) {
            o.put("bgUrl", base + "/media/ktv/" + id + ".mp3");
        }
        o.put("ageStart", cat.ageStart(it));
        o.put("ageEnd", cat.ageEnd(it));
        o.put("ctgTitle", categoryTitle(al));
        o.put("displayName", al == null ? "" : al.getString("title"));
        o.put("commentCount", commentCount(it));
        o.put("favouriteCount", state.favouriteCount(kind(it), id));
        o.put("educationSystem", educationSystems(al));
        o.put("length", video ? Media.wavLength(duration) : Media.mp3Length(duration));
        o.put("canShare", true);
        o.put("canComment", true);
        o.put("playTimes", it.getLongValue("playTimes"));
        o.put("createTime", Catalogue.created(it));
        return o;
    }

    List<JSONObject> items(List<JSONObject> its, State.User u) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject it : its) {
            out.add(item(it, u));
        }
        return out;
    }

    int commentCount(JSONObject it) {
        return state.commentsOf("audio", it.getLongValue("id")).size()
                + state.commentsOf("video", it.getLongValue("id")).size();
    }

    String categoryTitle(JSONObject album) {
        if (album == null) {
            return "";
        }
        JSONObject p = cat.programs.get(album.getLong("categoryId"));
        return p == null ? "" : p.getString("title");
    }

    JSONArray educationSystems(JSONObject album) {
        JSONArray a = new JSONArray();
        for (Long id : cat.educationIds(album)) {
            JSONObject e = cat.educationSystems.get(id);
            if (e != null) {
                a.add(Json.obj("id", id, "title", e.getString("title")));
            }
        }
        return a;
    }

    int sales(JSONObject album) {
        return album.getIntValue("baseSales") + state.paidOrders(album.getLongValue("id"));
    }

    /** An AlbumModel (also carrying the HomeModel price fields). */
    JSONObject album(JSONObject al, State.User u) {
        long id = al.getLongValue("id");
        boolean video = Catalogue.isVideo(al);
        int count = cat.itemsOf(id).size();
        return Json.obj(
                "id", id,
                "title", al.getString("title"),
                "albumsName", al.getString("title"),
                "displayName", al.getString("title"),
                "imgUrl", img("album-" + id),
                "imgBannerUrl", img("banner-album-" + id),
                "desc", Json.str(al.getString("desc")),
                "ageStart", al.getIntValue("ageStart"),
                "ageEnd", al.getIntValue("ageEnd"),
                "audioCount", count,
                "videoCount", video ? count : 0,
                "albumType", al.getIntValue("albumType"),
                "buy_date", "",
                "buyStatus", bought(u, al) ? "2" : "1",
                "isCharge", Catalogue.charged(al) ? 1 : 0,
                "price", Json.str(al.getString("price")),
                "activity_price", Json.str(al.getString("activity_price")),
                "sale_type", Catalogue.saleType(al),
                "albumSales", sales(al),
                "ctgId", String.valueOf(al.getLongValue("categoryId")),
                "ctgTitle", categoryTitle(al),
                "type", video ? "video" : "audio",
                "playTimes", al.getLongValue("playTimes"),
                "hasExactMatch", false,
                "educationSystem", educationSystems(al),
                "shareUrl", base + "/share/album/" + id + ".html");
    }

    List<JSONObject> albums(List<JSONObject> als, State.User u) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject al : als) {
            out.add(album(al, u));
        }
        return out;
    }

    // ---- home entries

    /** A HomeModel for a catalogue reference ["kind", id]; null if the reference is unknown. */
    JSONObject homeEntry(JSONArray ref, State.User u) {
        String kind = ref.getString(0);
        long id = ref.getLongValue(1);
        JSONObject o;
        if ("album".equals(kind) || "album_video".equals(kind)) {
            JSONObject al = cat.album(id);
            if (al == null) {
                return null;
            }
            o = album(al, u);
            List<JSONObject> its = cat.itemsOf(id);
            o.put("url", its.isEmpty() ? "" : mediaUrl(its.get(0)));
            o.put("hasFavorite", false);
            o.put("favouriteCount", 0);
        } else if ("audio".equals(kind) || "video".equals(kind)) {
            JSONObject it = cat.item(id);
            if (it == null) {
                return null;
            }
            o = item(it, u);
            JSONObject al = cat.albumOf(it);
            o.put("price", al == null ? "0" : Json.str(al.getString("price")));
            o.put("activity_price", al == null ? "0" : Json.str(al.getString("activity_price")));
            o.put("sale_type", al == null ? "free" : Catalogue.saleType(al));
            o.put("albumType", al == null ? 0 : al.getIntValue("albumType"));
            o.put("albumSales", al == null ? 0 : sales(al));
            o.put("audioCount", al == null ? 0 : cat.itemsOf(al.getLongValue("id")).size());
            o.put("hasFavorite", state.isFavourite(u, kind(it), id));
        } else if ("article".equals(kind)) {
            JSONObject a = cat.articles.get(id);
            if (a == null) {
                return null;
            }
            o = article(a, u);
            o.put("sale_type", "free");
            o.put("price", "0");
        } else if ("banner".equals(kind)) {
            JSONObject b = cat.feedBanners.get(id);
            if (b == null) {
                return null;
            }
            o = Json.obj(
                    "id", id,
                    "title", b.getString("title"),
                    "desc", Json.str(b.getString("desc")),
                    "imgUrl", img("feed-" + id),
                    "url", link(b.getString("jumpUrl")),
                    "jumpUrl", link(b.getString("jumpUrl")),
                    "jumpType", b.getIntValue("jumpType"),
                    "is_youxuan", b.getIntValue("is_youxuan"),
                    "is_ad", b.getIntValue("is_ad"),
                    "imgWidth", b.getIntValue("imgWidth"),
                    "imgHeight", b.getIntValue("imgHeight"),
                    "sale_type", "free",
                    "price", "0");
        } else {
            return null;
        }
        o.put("type", kind);
        o.put("stitle", o.getString("title"));
        o.put("sdesc", Json.str(o.getString("desc")));
        return o;
    }

    List<JSONObject> homeEntries(JSONArray refs, State.User u) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (refs == null) {
            return out;
        }
        for (int i = 0; i < refs.size(); i++) {
            JSONObject o = homeEntry(refs.getJSONArray(i), u);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    // ---- articles, scenes, banners, comments

    /** A ChildArticleModel. */
    JSONObject article(JSONObject a, State.User u) {
        long id = a.getLongValue("id");
        JSONObject ctg = cat.articleCategories.get(a.getLong("categoryId"));
        return Json.obj(
                "id", id,
                "title", a.getString("title"),
                "desc", Json.str(a.getString("desc")),
                "imgUrl", img("article-" + id),
                "url", articleUrl(id),
                "shareUrl", base + "/share/article/" + id + ".html",
                "ctgTitle", ctg == null ? "" : ctg.getString("title"),
                "commentCount", state.commentsOf("article", id).size(),
                "postCount", state.likeCount("article", id),
                "hasPost", state.likes("article", id, u),
                "createTime", Catalogue.created(a));
    }

    /** A SceneModel. */
    JSONObject scene(JSONObject s) {
        long id = s.getLongValue("id");
        return Json.obj(
                "id", id,
                "title", s.getString("title"),
                "displayName", s.getString("title"),
                "scenesName", s.getString("title"),
                "imgUrl", img("scene-" + id),
                "ageStart", s.getIntValue("ageStart"),
                "ageEnd", s.getIntValue("ageEnd"),
                "targetType", 5,
                "type", s.getIntValue("type"));
    }

    /** A BannerModel (also the jump keys of the splash model). */
    JSONObject banner(JSONObject b, String imgName) {
        return Json.obj(
                "id", b.getLongValue("id"),
                "title", b.getString("title"),
                "imgUrl", img(imgName),
                "targetVal", b.getIntValue("targetVal"),
                "targetRaw", link(b.getString("targetRaw")),
                "shareUrl", b.containsKey("shareUrl") ? b.getString("shareUrl") : "",
                "forbidShare", b.getIntValue("forbidShare"),
                "scope", Json.str(b.getString("scope")),
                "sort", b.getIntValue("sort"),
                "startTime", b.containsKey("startTime") ? b.getLongValue("startTime") : 0L,
                "endTime", b.containsKey("endTime") ? b.getLongValue("endTime") : 4102444800000L);
    }

    static boolean active(JSONObject o) {
        long now = State.now();
        return (!o.containsKey("startTime") || o.getLongValue("startTime") <= now)
                && (!o.containsKey("endTime") || now <= o.getLongValue("endTime"));
    }

    /** A CommentModel. */
    JSONObject comment(State.Comment c, State.User viewer) {
        State.User author = state.user(c.fromUid);
        return Json.obj(
                "id", c.id,
                "content", c.content,
                "fromUid", c.fromUid,
                "fromUname", author == null ? "" : author.nickname,
                "fromUphoto", author == null ? "" : author.portrait,
                "createTime", c.createTime,
                "reviseTime", String.valueOf(c.createTime),
                "hasPost", state.likes("comment", c.id, viewer),
                "postCount", state.likeCount("comment", c.id),
                "replyCount", 0,
                "topicId", c.topicId,
                "topicName", c.topicName,
                "topicType", c.topicType,
                "isSensitive", "0",
                "isRead", false,
                "yn", true);
    }

    // ---- users

    /** A BabyModel. */
    JSONObject baby(State.Baby b) {
        return Json.obj(
                "id", b.id,
                "baby_id", b.id,
                "nickname", b.nickname,
                "birthday", b.birthday,
                "gender", b.gender,
                "primary_baby", b.primary,
                "portrait", b.portrait);
    }

    /** A UserInfo with all babies and the given token. */
    JSONObject user(State.User u, String token) {
        JSONArray babies = new JSONArray();
        for (State.Baby b : u.babies) {
            babies.add(baby(b));
        }
        return Json.obj(
                "id", u.id,
                "uid", u.id,
                "nickname", u.nickname,
                "identity", u.identity,
                "phone", u.phone,
                "portrait", u.portrait,
                "type", "2".equals(u.accountType) ? "phone" : "device",
                "babies", babies,
                "token", token,
                "account_type", u.accountType,
                "youzan_access_token", youzanToken(u),
                "youzan_cookie_key", YOUZAN_COOKIE,
                "youzan_cookie_value", youzanToken(u));
    }

    /** The shop cookie the app sets in its shop pages (YouzanBrowser.sync). */
    static final String YOUZAN_COOKIE = "youzan_token";

    /** The user's shop login: a token computed from the account, the same at every login. */
    static String youzanToken(State.User u) {
        return State.md5("youzan:" + u.id);
    }
}
