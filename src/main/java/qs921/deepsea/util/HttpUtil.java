/*
 * Sends form posts to the configured server on a new thread per call and hands the result to an
 * HttpCallback on the main looper. post encodes the fields, sends them and returns the whole body
 * or throws. doPostAsync repeats post up to tries times, then posts one runnable that hides the
 * loading dialog if the callback showed one, and then calls onError or onSuccess.
 */
package qs921.deepsea.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import qs921.deepsea.common.loading.LoadingLogger;

/**
 * Posts forms to the SDK's server off the main thread and hands the answer back on it.
 */
public final class HttpUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void doPostAsync(final int tries, final String path,
            final HashMap<String, String> params, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                IOException failure = null;
                // Stops at the first body. With tries 3, a failure followed by a success makes two
                // attempts; tries of 0 or less makes none, so onError receives -1 with the text
                // null.
                for (int i = 0; i < tries && body == null; i++) {
                    try {
                        body = post(GameConfig.baseUrl + path, params);
                    } catch (IOException e) {
                        failure = e;
                        LoadingLogger.e(path + " try " + (i + 1) + ": " + e);
                    }
                }
                final String answer = body;
                final String error = String.valueOf(failure);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.showsLoading) {
                            LoadingLogger.dismiss();
                        }
                        // -1 means no attempt returned a body; -2 below means the body was not
                        // JSON with an integer code.
                        if (answer == null) {
                            callback.onError(-1, error);
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(answer);
                            // An object under data goes on as its JSON text, otherwise msg, or an
                            // empty string without msg: {"code":3,"msg":"no"} gives onSuccess(3,
                            // "no").
                            JSONObject data = json.optJSONObject("data");
                            callback.onSuccess(json.getInt("code"),
                                    data != null ? data.toString() : json.optString("msg"));
                        } catch (Exception e) {
                            callback.onError(-2, answer);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String address, HashMap<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // HashMap iteration fixes no field order; a null key or value is sent as an empty string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(Utils.toURLEncoded(entry.getKey())).append('=')
                    .append(Utils.toURLEncoded(entry.getValue()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as a failed attempt and is retried while tries
            // remain.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            // Decoding only after the whole body is buffered keeps a multibyte character that is
            // split across reads intact.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so each failed attempt releases its
            // connection before the next one.
            connection.disconnect();
        }
    }
}
