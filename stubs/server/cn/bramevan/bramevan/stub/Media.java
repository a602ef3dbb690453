/*
 * Stand-in server (stubs/server): the placeholder media and pages it serves, written by code on
 * first use and kept in memory - solid PNG images (one lighter circle each, colour by name), silent
 * MPEG-1 Layer III audio (a valid MP3 stream as long as the item), a short WAV tone for video URLs,
 * LRC lyric and story texts from the catalogue, plain HTML pages for articles, web targets and share
 * links, an empty APK placeholder, and the files the app uploaded.
 */
package cn.bramevan.bramevan.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    private static final int[] PALETTE = {
            0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC,
            0xF06292, 0x7986CB, 0xAED581, 0xFF8A65, 0x4FC3F7, 0xDCE775};

    /** MPEG-1 Layer III, 32 kHz, 32 kbit/s: 144-byte frames of 1152 samples. */
    private static final int MP3_FRAME = 144;
    private static final int WAV_RATE = 8000;

    private static final Pattern AUDIO = Pattern.compile("/media/(audio|ktv|xmly)/(\\d+)\\.mp3");
    private static final Pattern VIDEO = Pattern.compile("/media/video/(\\d+)(?:_(small|middle|large))?\\.wav");
    private static final Pattern LYRIC = Pattern.compile("/media/lyric/(\\d+)\\.lrc");
    private static final Pattern STORY = Pattern.compile("/media/story/(\\d+)\\.txt");
    private static final Pattern APK = Pattern.compile("/media/app-[^/]+\\.apk");
    private static final Pattern IMG = Pattern.compile("/img/([A-Za-z0-9_.-]+)\\.png");
    private static final Pattern ARTICLE = Pattern.compile("/h5/article/(\\d+)\\.html");
    private static final Pattern PAGE = Pattern.compile("/h5/page/([A-Za-z0-9_-]+)\\.html");
    private static final Pattern SHARE = Pattern.compile("/share/([a-z_]+)/(\\d+)\\.html");
    private static final Pattern UPLOAD = Pattern.compile("/uploads/([A-Za-z0-9_.-]+)");

    private final Catalogue cat;
    private final State state;
    private final Map<String, byte[]> cache = new HashMap<String, byte[]>();

    Media(Catalogue cat, State state) {
        this.cat = cat;
        this.state = state;
    }

    /** The file for a path, or null when the path is not a media path. */
    Http.Resp serve(String path) {
        Matcher m;
        if ((m = IMG.matcher(path)).matches()) {
            return new Http.Resp(200, "image/png", image(m.group(1)));
        }
        if ((m = AUDIO.matcher(path)).matches()) {
            long id = Long.parseLong(m.group(2));
            JSONObject o = "xmly".equals(m.group(1)) ? cat.xmTracks.get(id) : cat.item(id);
            if (o == null) {
                return null;
            }
            return new Http.Resp(200, "audio/mpeg", mp3(o.getIntValue("duration"), "ktv".equals(m.group(1))));
        }
        if ((m = VIDEO.matcher(path)).matches()) {
            JSONObject o = cat.item(Long.parseLong(m.group(1)));
            if (o == null) {
                return null;
            }
            return new Http.Resp(200, "audio/wav", wav(o.getIntValue("duration"), 300 + (int) (o.getLongValue("id") % 7) * 60));
        }
        if ((m = LYRIC.matcher(path)).matches()) {
            JSONObject o = cat.item(Long.parseLong(m.group(1)));
            JSONArray lines = o == null ? null : o.getJSONArray("lyric");
            if (lines == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lines.size(); i++) {
                sb.append(lines.getString(i)).append('\n');
            }
            return Http.Resp.text(200, "text/plain; charset=UTF-8", sb.toString());
        }
        if ((m = STORY.matcher(path)).matches()) {
            JSONObject o = cat.storyTexts.get(Long.parseLong(m.group(1)));
            if (o == null) {
                return null;
            }
            return Http.Resp.text(200, "text/plain; charset=UTF-8", o.getString("title") + "\n\n" + o.getString("text"));
        }
        if (APK.matcher(path).matches()) {
            // An empty zip archive: a placeholder for the update download.
            return new Http.Resp(200, "application/vnd.android.package-archive",
                    new byte[]{0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        if ((m = ARTICLE.matcher(path)).matches()) {
            JSONObject a = cat.articles.get(Long.parseLong(m.group(1)));
            return a == null ? null : page(a.getString("title"), a.getString("body"));
        }
        if ((m = PAGE.matcher(path)).matches()) {
            JSONObject p = cat.pages.get(m.group(1));
            return p == null ? null : page(p.getString("title"), p.getString("body"));
        }
        if ((m = SHARE.matcher(path)).matches()) {
            long id = Long.parseLong(m.group(2));
            JSONObject o = "album".equals(m.group(1)) ? cat.album(id)
                    : "article".equals(m.group(1)) ? cat.articles.get(id) : cat.item(id);
            return o == null ? null : page(o.getString("title"), o.getString("desc"));
        }
        if ((m = UPLOAD.matcher(path)).matches()) {
            State.Upload u = state.upload(m.group(1));
            return u == null ? null : new Http.Resp(200, u.contentType, u.data);
        }
        return null;
    }

    static long mp3Length(int seconds) {
        return (long) frames(seconds) * MP3_FRAME;
    }

    static long wavLength(int seconds) {
        return 44L + (long) Math.max(1, seconds) * WAV_RATE;
    }

    private static int frames(int seconds) {
        return (int) Math.ceil(Math.max(1, seconds) * 32000.0 / 1152.0);
    }

    private static Http.Resp page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(body) + "</p></body></html>";
        return Http.Resp.text(200, "text/html; charset=UTF-8", html);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Silent MP3 frames: header, zero side information (no coded spectrum) and zero padding. */
    synchronized byte[] mp3(int seconds, boolean stereo) {
        String key = "mp3:" + seconds + ":" + stereo;
        byte[] b = cache.get(key);
        if (b == null) {
            int n = frames(seconds);
            b = new byte[n * MP3_FRAME];
            for (int i = 0; i < n; i++) {
                int at = i * MP3_FRAME;
                b[at] = (byte) 0xFF;
                b[at + 1] = (byte) 0xFB;            // MPEG-1, Layer III, no CRC
                b[at + 2] = (byte) 0x18;            // 32 kbit/s, 32 kHz, no padding
                b[at + 3] = (byte) (stereo ? 0x04 : 0xC4); // stereo or mono, original
            }
            cache.put(key, b);
        }
        return b;
    }

    /** 8 kHz, 8-bit mono WAV with a sine tone. */
    synchronized byte[] wav(int seconds, int hz) {
        String key = "wav:" + seconds + ":" + hz;
        byte[] b = cache.get(key);
        if (b == null) {
            int n = Math.max(1, seconds) * WAV_RATE;
            b = new byte[44 + n];
            ascii(b, 0, "RIFF");
            le32(b, 4, 36 + n);
            ascii(b, 8, "WAVEfmt ");
            le32(b, 16, 16);
            le16(b, 20, 1);
            le16(b, 22, 1);
            le32(b, 24, WAV_RATE);
            le32(b, 28, WAV_RATE);
            le16(b, 32, 1);
            le16(b, 34, 8);
            ascii(b, 36, "data");
            le32(b, 40, n);
            for (int i = 0; i < n; i++) {
                b[44 + i] = (byte) (128 + (int) Math.round(40 * Math.sin(2 * Math.PI * hz * i / WAV_RATE)));
            }
            cache.put(key, b);
        }
        return b;
    }

    /** A solid image whose size follows the name's prefix (banner, splash, pop, course, others square). */
    synchronized byte[] image(String name) {
        String key = "png:" + name;
        byte[] b = cache.get(key);
        if (b == null) {
            int w = 160;
            int h = 160;
            if (name.startsWith("banner")) {
                w = 360;
                h = 150;
            } else if (name.startsWith("splash")) {
                w = 180;
                h = 320;
            } else if (name.startsWith("pop")) {
                w = 150;
                h = 200;
            } else if (name.startsWith("course") || name.startsWith("feed")) {
                w = 330;
                h = 124;
            }
            int bg = PALETTE[(name.hashCode() & 0x7fffffff) % PALETTE.length];
            b = png(w, h, bg, lighter(bg));
            cache.put(key, b);
        }
        return b;
    }

    private static int lighter(int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int bl = rgb & 0xff;
        return ((r + (255 - r) / 2) << 16) | ((g + (255 - g) / 2) << 8) | (bl + (255 - bl) / 2);
    }

    static byte[] png(int w, int h, int bg, int fg) {
        byte[] raw = new byte[h * (1 + w * 3)];
        int cx = w / 2;
        int cy = h / 2;
        int r = Math.min(w, h) / 3;
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                int c = (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r ? fg : bg;
                raw[p++] = (byte) (c >> 16);
                raw[p++] = (byte) (c >> 8);
                raw[p++] = (byte) c;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            int n = d.deflate(buf);
            z.write(buf, 0, n);
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(0x0D);
        out.write(0x0A);
        out.write(0x1A);
        out.write(0x0A);
        byte[] ihdr = new byte[13];
        be32(ihdr, 0, w);
        be32(ihdr, 4, h);
        ihdr[8] = 8;   // bit depth
        ihdr[9] = 2;   // RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        be32(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(Http.UTF8);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        be32(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void be32(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void le32(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
        b[at + 2] = (byte) (v >>> 16);
        b[at + 3] = (byte) (v >>> 24);
    }

    private static void le16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }
}
