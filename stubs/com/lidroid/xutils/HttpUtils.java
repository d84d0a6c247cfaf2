/*
 * Replacement for xUtils 2's HttpUtils (not the library): POST requests and downloads through
 * java.net.HttpURLConnection, each on its own background thread, with every callback posted to
 * the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int connTimeout;
    private int soTimeout = 15000;
    private String responseTextCharset = "UTF-8";
    private PreferencesCookieStore cookieStore;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        responseTextCharset = charSet;
        return this;
    }

    public HttpUtils configCookieStore(PreferencesCookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    /** Posts params to url; onSuccess gets the body text, whatever T is. */
    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        run(callBack, () -> {
            HttpURLConnection connection = open(url, method.name());
            params.writeTo(connection);
            return (T) new String(readReply(connection), responseTextCharset);
        });
    }

    public void download(String url, String target, RequestCallBack<File> callback) {
        download(url, target, false, false, callback);
    }

    /** Fetches url into exactly target; autoResume and autoRename are not kept. */
    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        run(callback, () -> {
            byte[] body = readReply(open(url, "GET"));
            File file = new File(target);
            File part = new File(target + ".part");
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(part)) {
                out.write(body);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + target);
            }
            // xUtils reports onLoading progressively while bytes arrive; here it is called once
            // after the file is written, with the total as both the size and the progress.
            MAIN.post(() -> callback.onLoading(body.length, body.length, false));
            return file;
        });
    }

    private interface Request<T> {
        T call() throws Exception;
    }

    private <T> void run(RequestCallBack<T> callBack, Request<T> request) {
        MAIN.post(callBack::onStart);
        // Each request gets a new thread, unlike xUtils, which runs requests on a shared executor.
        new Thread(() -> {
            try {
                ResponseInfo<T> info = new ResponseInfo<>(request.call());
                MAIN.post(() -> callBack.onSuccess(info));
            } catch (HttpException e) {
                MAIN.post(() -> callBack.onFailure(e, e.getMessage()));
            } catch (Exception e) {
                // A failure that is not an HTTP status gets code 0, and its message is the
                // exception's class name.
                HttpException error = new HttpException(0, e.getClass().getName(), e);
                MAIN.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }).start();
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(connTimeout);
        connection.setReadTimeout(soTimeout);
        String cookies = cookieStore == null ? null : cookieStore.cookieHeader();
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        return connection;
    }

    /** The reply body; a status of 300 or more fails with that status as the exception code. */
    private byte[] readReply(HttpURLConnection connection) throws IOException, HttpException {
        try {
            int status = connection.getResponseCode();
            List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
            if (cookieStore != null && setCookies != null) {
                cookieStore.addCookies(setCookies);
            }
            if (status >= 300) {
                String reason = connection.getResponseMessage();
                throw new HttpException(status, reason != null ? reason : String.valueOf(status), null);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
