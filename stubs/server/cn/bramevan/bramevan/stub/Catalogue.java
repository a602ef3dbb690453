/*
 * Stand-in server (stubs/server): the read-only catalogue, loaded from catalogue.json on the class
 * path (programs, education systems, albums with their audios and videos, scenes, banners, splash,
 * pop-ups, articles, hot words, story texts, lyrics, home sections, Ximalaya albums, seed users).
 */
package cn.bramevan.bramevan.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalogue {

    final JSONObject root;
    final Map<Long, JSONObject> programs = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> educationSystems = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> albums = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> items = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, List<JSONObject>> itemsByAlbum = new LinkedHashMap<Long, List<JSONObject>>();
    final Map<Long, JSONObject> scenes = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> articles = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> articleCategories = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> articleAgeTags = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> storyTexts = new LinkedHashMap<Long, JSONObject>();
    final Map<String, JSONObject> pages = new LinkedHashMap<String, JSONObject>();
    final Map<Long, JSONObject> feedBanners = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> xmAlbums = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> xmTracks = new LinkedHashMap<Long, JSONObject>();

    Catalogue(JSONObject root) {
        this.root = root;
        index(programs, "programs");
        index(educationSystems, "educationSystems");
        index(albums, "albums");
        index(items, "items");
        index(scenes, "scenes");
        index(articles, "articles");
        index(articleCategories, "articleCategories");
        index(articleAgeTags, "articleAgeTags");
        index(storyTexts, "storyTexts");
        for (Long albumId : albums.keySet()) {
            itemsByAlbum.put(albumId, new ArrayList<JSONObject>());
        }
        for (JSONObject it : items.values()) {
            List<JSONObject> list = itemsByAlbum.get(it.getLong("albumId"));
            if (list != null) {
                list.add(it);
            }
        }
        for (JSONObject p : list(root, "pages")) {
            pages.put(p.getString("name"), p);
        }
        JSONObject home = home();
        for (JSONObject b : list(home, "feedBanners")) {
            feedBanners.put(b.getLong("id"), b);
        }
        JSONObject xm = root.getJSONObject("ximalaya");
        for (JSONObject a : list(xm, "albums")) {
            xmAlbums.put(a.getLong("id"), a);
            for (JSONObject t : list(a, "tracks")) {
                xmTracks.put(t.getLong("id"), t);
            }
        }
    }

    static Catalogue load() throws IOException {
        InputStream in = Catalogue.class.getResourceAsStream("/catalogue.json");
        if (in == null) {
            File f = new File("stubs/server/catalogue.json");
            if (!f.isFile()) {
                throw new IOException("catalogue.json is neither on the class path nor in stubs/server");
            }
            in = new FileInputStream(f);
        }
        try {
            String text = new String(Http.readAll(in), Http.UTF8);
            return new Catalogue(JSON.parseObject(text, Feature.OrderedField));
        } finally {
            in.close();
        }
    }

    JSONObject home() {
        JSONObject h = root.getJSONObject("home");
        return h == null ? new JSONObject() : h;
    }

    List<JSONObject> list(String key) {
        return list(root, key);
    }

    static List<JSONObject> list(JSONObject parent, String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (parent == null) {
            return out;
        }
        JSONArray a = parent.getJSONArray(key);
        if (a == null) {
            return out;
        }
        for (int i = 0; i < a.size(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private void index(Map<Long, JSONObject> into, String key) {
        for (JSONObject o : list(root, key)) {
            into.put(o.getLong("id"), o);
        }
    }

    JSONObject album(long id) {
        return albums.get(id);
    }

    JSONObject item(long id) {
        return items.get(id);
    }

    List<JSONObject> itemsOf(long albumId) {
        List<JSONObject> l = itemsByAlbum.get(albumId);
        return l == null ? Collections.<JSONObject>emptyList() : l;
    }

    JSONObject albumOf(JSONObject item) {
        return albums.get(item.getLong("albumId"));
    }

    static boolean isVideo(JSONObject itemOrAlbum) {
        return "video".equals(itemOrAlbum.getString("type")) || "video".equals(itemOrAlbum.getString("mediaType"));
    }

    /** A paid album: albumType 10 or a sale type other than free. */
    static boolean charged(JSONObject album) {
        return album != null && (album.getIntValue("albumType") == 10
                || !"free".equals(saleType(album)));
    }

    static String saleType(JSONObject album) {
        String s = album.getString("sale_type");
        if (s == null || s.isEmpty()) {
            return album.getIntValue("albumType") == 10 ? "normal" : "free";
        }
        return s;
    }

    /** Age range of an item in months; an item without one takes its album's. */
    int ageStart(JSONObject o) {
        if (o.containsKey("ageStart")) {
            return o.getIntValue("ageStart");
        }
        JSONObject al = o.containsKey("albumId") ? albumOf(o) : null;
        return al == null ? 0 : al.getIntValue("ageStart");
    }

    int ageEnd(JSONObject o) {
        if (o.containsKey("ageEnd")) {
            return o.getIntValue("ageEnd");
        }
        JSONObject al = o.containsKey("albumId") ? albumOf(o) : null;
        return al == null ? 72 : al.getIntValue("ageEnd");
    }

    boolean fitsAge(JSONObject o, Integer months) {
        return months == null || (ageStart(o) <= months && months <= ageEnd(o));
    }

    static long date(String yyyyMMdd) {
        if (yyyyMMdd == null || yyyyMMdd.isEmpty()) {
            return 0L;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(yyyyMMdd).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    static long created(JSONObject o) {
        return date(o.getString("created"));
    }

    List<Long> educationIds(JSONObject album) {
        List<Long> out = new ArrayList<Long>();
        JSONArray a = album == null ? null : album.getJSONArray("educationSystemIds");
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getLong(i));
            }
        }
        return out;
    }
}
