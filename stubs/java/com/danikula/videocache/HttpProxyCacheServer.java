/*
 * A small working replacement for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache,
 * not served on Maven Central), not the library itself.
 *
 * A local caching proxy: a ServerSocket on 127.0.0.1 (any free port) served by a daemon thread.
 * getProxyUrl(url) gives http://127.0.0.1:<port>/<url encoded> while the file is not cached yet;
 * a request to it streams the origin's bytes to the client and writes them to the cache dir
 * (<cache dir>/video-cache/<md5 of url><extension>) once the whole file has come through. Later
 * requests are served from that file (with Range support, for seeking), and once a file is
 * cached getProxyUrl returns its absolute path, so players read it directly and deleting that
 * path removes it from the cache.
 */
package com.danikula.videocache;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final ServerSocket serverSocket;
    private final int port;

    /**
     * The cache here has no size limit and no file is ever evicted, unlike the library, whose
     * default setup keeps the cache within a total size by removing the least recently used files.
     */
    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        cacheDir = new File(base, "video-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("can't open the local proxy socket", e);
        }
        port = serverSocket.getLocalPort();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "video-cache-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * @return the cached file's path when url is fully cached, else the local proxy URL for it
     */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.isFile()) {
            return cached.getAbsolutePath();
        }
        try {
            return "http://127.0.0.1:" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This stub has no shutdown method, so this loop and the server socket last as long as the
     * process; the library's shutdown closes the socket and stops its request threads.
     */
    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                // Each request gets a new thread here, while the library hands requests to a fixed
                // pool of worker threads.
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "video-cache-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                Log.w(TAG, "accept failed", e);
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            long rangeStart = -1;
            long rangeEnd = -1;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("range:")) {
                    String spec = line.substring(6).trim();
                    if (spec.startsWith("bytes=")) {
                        String[] parts = spec.substring(6).split("-", 2);
                        try {
                            rangeStart = parts[0].trim().isEmpty() ? -1 : Long.parseLong(parts[0].trim());
                            rangeEnd = parts.length > 1 && !parts[1].trim().isEmpty() ? Long.parseLong(parts[1].trim()) : -1;
                        } catch (NumberFormatException ignored) {
                            rangeStart = -1;
                            rangeEnd = -1;
                        }
                    }
                }
            }
            String[] request = requestLine.split(" ");
            if (request.length < 2 || request[1].length() < 2) {
                writeStatus(socket.getOutputStream(), "400 Bad Request");
                return;
            }
            boolean head = "HEAD".equals(request[0]);
            String url = URLDecoder.decode(request[1].substring(1), "UTF-8");
            OutputStream out = socket.getOutputStream();
            File cached = cacheFile(url);
            if (cached.isFile()) {
                serveFile(cached, out, rangeStart, rangeEnd, head);
            } else {
                serveOrigin(url, cached, out, rangeStart, rangeEnd, head);
            }
            out.flush();
        } catch (IOException e) {
            Log.d(TAG, "request ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(File file, OutputStream out, long start, long end, boolean head) throws IOException {
        long length = file.length();
        boolean partial = start >= 0;
        if (!partial) {
            start = 0;
        }
        if (end < 0 || end >= length) {
            end = length - 1;
        }
        if (start > end && length > 0) {
            writeStatus(out, "416 Range Not Satisfiable");
            return;
        }
        StringBuilder headers = new StringBuilder();
        headers.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Content-Type: ").append(contentType(file.getName())).append("\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        headers.append("Content-Length: ").append(Math.max(0, end - start + 1)).append("\r\n");
        if (partial) {
            headers.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
        }
        headers.append("Connection: close\r\n\r\n");
        out.write(headers.toString().getBytes("ISO-8859-1"));
        if (head) {
            return;
        }
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(start);
            byte[] buffer = new byte[16 * 1024];
            long left = end - start + 1;
            while (left > 0) {
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            raf.close();
        }
    }

    /**
     * Streams the origin to the client. A request for the whole file (no range, or from byte 0
     * to the end) is written to a part file as well, which becomes the cache file when every byte
     * has arrived; other ranges are passed through uncached.
     */
    private void serveOrigin(String url, File cacheFile, OutputStream out, long start, long end, boolean head) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        conn.setInstanceFollowRedirects(true);
        if (head) {
            conn.setRequestMethod("HEAD");
        }
        boolean whole = start <= 0 && end < 0;
        if (!whole) {
            conn.setRequestProperty("Range", "bytes=" + Math.max(start, 0) + "-" + (end >= 0 ? String.valueOf(end) : ""));
        }
        File part = new File(cacheFile.getPath() + "." + Thread.currentThread().getId() + ".part");
        OutputStream cacheOut = null;
        InputStream in = null;
        try {
            int code = conn.getResponseCode();
            StringBuilder headers = new StringBuilder();
            headers.append("HTTP/1.1 ").append(code).append(' ').append(reason(code)).append("\r\n");
            String type = conn.getContentType();
            headers.append("Content-Type: ").append(type != null ? type : contentType(url)).append("\r\n");
            long length = conn.getContentLengthLong();
            if (length >= 0) {
                headers.append("Content-Length: ").append(length).append("\r\n");
            }
            String contentRange = conn.getHeaderField("Content-Range");
            if (contentRange != null) {
                headers.append("Content-Range: ").append(contentRange).append("\r\n");
            }
            headers.append("Accept-Ranges: bytes\r\n");
            headers.append("Connection: close\r\n\r\n");
            out.write(headers.toString().getBytes("ISO-8859-1"));
            if (head) {
                return;
            }
            in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return;
            }
            boolean caching = whole && code == HttpURLConnection.HTTP_OK;
            if (caching) {
                cacheOut = new FileOutputStream(part);
            }
            byte[] buffer = new byte[16 * 1024];
            long received = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cacheOut != null) {
                    cacheOut.write(buffer, 0, n);
                }
                received += n;
                try {
                    out.write(buffer, 0, n);
                } catch (IOException clientGone) {
                    // The player stopped reading: go on filling the cache if this request does.
                    if (cacheOut == null) {
                        throw clientGone;
                    }
                    out = new NullOutputStream();
                }
            }
            if (cacheOut != null) {
                cacheOut.close();
                cacheOut = null;
                // The download becomes the cache file only when it completes, unlike the library,
                // which fills a temporary .download file as bytes arrive and keeps that partial
                // data for later requests.
                if ((length < 0 || received == length) && !cacheFile.exists()) {
                    part.renameTo(cacheFile);
                }
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (cacheOut != null) {
                try {
                    cacheOut.close();
                } catch (IOException ignored) {
                }
            }
            part.delete();
            conn.disconnect();
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDir, md5(url) + extension(url));
    }

    private static void writeStatus(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
    }

    private static String reason(int code) {
        switch (code) {
            case 200:
                return "OK";
            case 206:
                return "Partial Content";
            case 404:
                return "Not Found";
            default:
                return "Status";
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.contains(".mp3")) {
            return "audio/mpeg";
        }
        if (lower.contains(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static String extension(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        String ext = name.substring(dot + 1);
        return ext.length() <= 5 && ext.matches("[A-Za-z0-9]+") ? "." + ext : "";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class NullOutputStream extends OutputStream {
        @Override
        public void write(int b) {
        }

        @Override
        public void write(byte[] b, int off, int len) {
        }
    }
}
