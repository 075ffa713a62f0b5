package com.drarivia.user.network;

import android.content.Context;
import android.os.Handler;

import com.drarivia.user.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one request to the server off the main thread and hands the answer back on the main
 * thread.
 */
public class AsyncGameRunner {

    /**
     * Sends the map as a form ("POST", or a query string for "GET") to url. The body of an HTTP
     * 200 answer goes to listener.onCompelete(tag, body); any other answer or failure goes to
     * listener.onException(message).
     */
    public static void request(final String method, final int tag, final String url,
                               final RequestListener listener, Context context, final Map<String, Object> map) {
        final Handler handler = new Handler(context.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    final String body = send(method, url, map);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompelete(tag, body);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    private static String send(String method, String url, Map<String, Object> map) throws IOException {
        HttpURLConnection conn;
        if ("GET".equalsIgnoreCase(method)) {
            conn = (HttpURLConnection) new URL(makeURL(url, map)).openConnection();
        } else {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getDoOutput()) {
                OutputStream out = conn.getOutputStream();
                out.write(encode(map).getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The map as form text: key=value pairs, URL-encoded in UTF-8 and joined by "&". A null value
     * is sent empty.
     */
    private static String encode(Map<String, ?> map) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * The url with the map appended as its query, after "&" when the url already has one.
     */
    public static String makeURL(String url, Map<String, ?> map) {
        try {
            String query = encode(map);
            if (query.length() == 0) {
                return url;
            }
            return url + (url.contains("?") ? "&" : "?") + query;
        } catch (IOException e) {
            return url;
        }
    }

    /**
     * Appends one line (e.g. a request address) to url.txt in the save folder on the sd card.
     */
    public static void saveToSdcard(String text) {
        try {
            FileWriter writer = new FileWriter(Constant.get_savedir() + "url.txt", true);
            writer.write(text + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
