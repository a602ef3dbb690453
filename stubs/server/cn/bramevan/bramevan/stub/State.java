/*
 * Stand-in server (stubs/server): the state it keeps in memory while it runs - users and their
 * sessions, SMS codes (never sent: printed to standard output), babies, favourites, comments,
 * likes, orders (created, never paid), uploads and the records the app reports (feedback, search,
 * play and action records, device starts).
 */
package cn.bramevan.bramevan.stub;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    static final class User {
        long id;
        String phone = "";
        String passwordMd5 = "";
        String nickname = "";
        int identity;
        String portrait = "";
        /** "1" a device (guest) account, "2" a registered one. */
        String accountType = "1";
        String deviceId = "";
        long createTime;
        final List<Baby> babies = new ArrayList<Baby>();
    }

    static final class Baby {
        long id;
        String nickname = "";
        /** Seconds. */
        long birthday;
        int gender = 2;
        int primary;
        String portrait = "";
    }

    static final class Sms {
        String phone;
        String purpose;
        String code;
        long expires;
        boolean verified;
    }

    static final class Comment {
        long id;
        long topicId;
        String topicType = "";
        String topicName = "";
        String content = "";
        long fromUid;
        long createTime;
    }

    static final class Order {
        String id;
        long userId;
        long albumId;
        String payType = "";
        String price = "";
        String mediaType = "";
        /** Never "paid": the stand-in takes no payment. */
        String status = "unpaid";
        long createTime;
        final List<JSONObject> reports = new ArrayList<JSONObject>();
    }

    static final class Upload {
        final String contentType;
        final byte[] data;

        Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001;
    private long nextBabyId = 501;
    private long nextCommentId = 1;
    private long nextOrderId = 1;
    private long nextUploadId = 1;

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, Long> sessions = new LinkedHashMap<String, Long>();
    final Map<String, Sms> sms = new LinkedHashMap<String, Sms>();
    /** userId -> kind ("audio" / "video") -> item id -> time added. */
    final Map<Long, Map<String, LinkedHashMap<Long, Long>>> favourites = new LinkedHashMap<Long, Map<String, LinkedHashMap<Long, Long>>>();
    final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    /** "postType:resourceId" -> ids of the users who like it. */
    final Map<String, List<Long>> likes = new LinkedHashMap<String, List<Long>>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    final List<JSONObject> feedback = new ArrayList<JSONObject>();
    final List<JSONObject> searchRecords = new ArrayList<JSONObject>();
    final List<JSONObject> playRecords = new ArrayList<JSONObject>();
    final List<JSONObject> actRecords = new ArrayList<JSONObject>();
    final List<JSONObject> deviceStarts = new ArrayList<JSONObject>();

    static long now() {
        return new Date().getTime();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Http.UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users and sessions

    synchronized User newUser(String accountType, String deviceId) {
        User u = new User();
        u.id = nextUserId++;
        u.accountType = accountType;
        u.deviceId = deviceId == null ? "" : deviceId;
        u.createTime = now();
        users.put(u.id, u);
        return u;
    }

    synchronized User user(long id) {
        return users.get(id);
    }

    synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if ("2".equals(u.accountType) && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    synchronized User userByToken(String token) {
        Long id = sessions.get(token);
        return id == null ? null : users.get(id);
    }

    /** The newest account made on this device. */
    synchronized User userByDevice(String deviceId) {
        User found = null;
        for (User u : users.values()) {
            if (!deviceId.isEmpty() && deviceId.equals(u.deviceId)) {
                found = u;
            }
        }
        return found;
    }

    synchronized String newSession(User u) {
        String token = hex(16);
        sessions.put(token, u.id);
        return token;
    }

    synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** The newest live token of the user ("" if none). */
    synchronized String tokenOf(User u) {
        String t = "";
        for (Map.Entry<String, Long> e : sessions.entrySet()) {
            if (e.getValue() == u.id) {
                t = e.getKey();
            }
        }
        return t;
    }

    synchronized Baby addBaby(User u, String nickname, long birthday, int gender, boolean primary, String portrait) {
        Baby b = new Baby();
        b.id = nextBabyId++;
        b.nickname = nickname;
        b.birthday = birthday;
        b.gender = gender;
        b.portrait = portrait == null ? "" : portrait;
        u.babies.add(b);
        if (primary || primaryBaby(u) == null) {
            makePrimary(u, b);
        }
        return b;
    }

    synchronized void makePrimary(User u, Baby b) {
        for (Baby x : u.babies) {
            x.primary = x == b ? 1 : 0;
        }
    }

    synchronized Baby baby(User u, long babyId) {
        for (Baby b : u.babies) {
            if (b.id == babyId) {
                return b;
            }
        }
        return null;
    }

    synchronized boolean deleteBaby(User u, long babyId) {
        Baby b = baby(u, babyId);
        if (b == null) {
            return false;
        }
        u.babies.remove(b);
        if (b.primary == 1 && !u.babies.isEmpty()) {
            makePrimary(u, u.babies.get(0));
        }
        return true;
    }

    synchronized Baby primaryBaby(User u) {
        if (u == null) {
            return null;
        }
        for (Baby b : u.babies) {
            if (b.primary == 1) {
                return b;
            }
        }
        return null;
    }

    // ---- SMS codes

    synchronized String newSmsCode(String phone, String purpose, long ttlMillis) {
        Sms s = new Sms();
        s.phone = phone;
        s.purpose = purpose;
        s.code = String.format("%06d", random.nextInt(1000000));
        s.expires = now() + ttlMillis;
        sms.put(phone, s);
        System.out.println("SMS code for " + phone + ": " + s.code + " (" + purpose + ")");
        return s.code;
    }

    /** True if the code is the live one for the phone; marks it verified. */
    synchronized boolean checkSms(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || s.expires < now() || !s.code.equals(code)) {
            return false;
        }
        s.verified = true;
        return true;
    }

    /** Uses up a checked or matching code. */
    synchronized boolean useSms(String phone, String code) {
        if (!checkSms(phone, code)) {
            return false;
        }
        sms.remove(phone);
        return true;
    }

    synchronized String smsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    // ---- favourites

    synchronized LinkedHashMap<Long, Long> favourites(long userId, String kind) {
        Map<String, LinkedHashMap<Long, Long>> byKind = favourites.get(userId);
        if (byKind == null) {
            byKind = new LinkedHashMap<String, LinkedHashMap<Long, Long>>();
            favourites.put(userId, byKind);
        }
        LinkedHashMap<Long, Long> m = byKind.get(kind);
        if (m == null) {
            m = new LinkedHashMap<Long, Long>();
            byKind.put(kind, m);
        }
        return m;
    }

    synchronized boolean isFavourite(User u, String kind, long itemId) {
        return u != null && favourites(u.id, kind).containsKey(itemId);
    }

    synchronized int favouriteCount(String kind, long itemId) {
        int n = 0;
        for (Map<String, LinkedHashMap<Long, Long>> byKind : favourites.values()) {
            LinkedHashMap<Long, Long> m = byKind.get(kind);
            if (m != null && m.containsKey(itemId)) {
                n++;
            }
        }
        return n;
    }

    // ---- comments and likes

    synchronized Comment addComment(long userId, long topicId, String topicType, String topicName, String content, long time) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.fromUid = userId;
        c.topicId = topicId;
        c.topicType = topicType;
        c.topicName = topicName;
        c.content = content;
        c.createTime = time;
        comments.put(c.id, c);
        return c;
    }

    /** Comments of a topic, newest first. */
    synchronized List<Comment> commentsOf(String topicType, long topicId) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            if (c.topicId == topicId && c.topicType.equals(topicType)) {
                out.add(c);
            }
        }
        java.util.Collections.sort(out, new java.util.Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return a.createTime == b.createTime ? Long.compare(b.id, a.id) : Long.compare(b.createTime, a.createTime);
            }
        });
        return out;
    }

    synchronized void setLike(String postType, long resourceId, long userId, boolean on) {
        String key = postType + ":" + resourceId;
        List<Long> l = likes.get(key);
        if (l == null) {
            l = new ArrayList<Long>();
            likes.put(key, l);
        }
        l.remove(Long.valueOf(userId));
        if (on) {
            l.add(userId);
        }
    }

    synchronized int likeCount(String postType, long resourceId) {
        List<Long> l = likes.get(postType + ":" + resourceId);
        return l == null ? 0 : l.size();
    }

    synchronized boolean likes(String postType, long resourceId, User u) {
        List<Long> l = likes.get(postType + ":" + resourceId);
        return u != null && l != null && l.contains(u.id);
    }

    // ---- orders (never paid)

    synchronized Order newOrder(long userId, long albumId, String payType, String price, String mediaType) {
        Order o = new Order();
        o.id = String.format("%d%06d", now() / 1000, nextOrderId++);
        o.userId = userId;
        o.albumId = albumId;
        o.payType = payType;
        o.price = price;
        o.mediaType = mediaType;
        o.createTime = now();
        orders.put(o.id, o);
        return o;
    }

    /** Albums the user has paid for. The stand-in takes no payment, so no order is ever paid. */
    synchronized boolean bought(User u, long albumId) {
        if (u == null) {
            return false;
        }
        for (Order o : orders.values()) {
            if (o.userId == u.id && o.albumId == albumId && "paid".equals(o.status)) {
                return true;
            }
        }
        return false;
    }

    synchronized int paidOrders(long albumId) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.albumId == albumId && "paid".equals(o.status)) {
                n++;
            }
        }
        return n;
    }

    // ---- uploads and records

    synchronized String putUpload(String ext, String contentType, byte[] data) {
        String name = (nextUploadId++) + "-" + hex(4) + "." + ext;
        uploads.put(name, new Upload(contentType, data));
        return name;
    }

    synchronized Upload upload(String name) {
        return uploads.get(name);
    }

    synchronized void record(List<JSONObject> into, JSONObject entry) {
        entry.put("time", now());
        into.add(entry);
        if (into.size() > 1000) {
            Iterator<JSONObject> it = into.iterator();
            it.next();
            it.remove();
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
