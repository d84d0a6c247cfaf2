/*
 * Replacement for xUtils 2's RequestParams (not the library): the body parameters of a POST. It
 * goes out urlencoded in UTF-8, or as multipart/form-data once a File is added.
 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<NameValuePair> bodyParams = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(NameValuePair nameValuePair) {
        bodyParams.add(nameValuePair);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    /** Sets the content type of the connection and writes the body to it. */
    public void writeTo(HttpURLConnection connection) throws IOException {
        // xUtils 2's RequestParams gives HttpUtils an Apache HttpEntity instead. This stub builds
        // the whole body in memory first, file contents included, and then sends it with a fixed
        // length.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (fileParams.isEmpty()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder text = new StringBuilder();
            for (NameValuePair pair : bodyParams) {
                text.append(text.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), "UTF-8"));
                if (pair.getValue() != null) {
                    text.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
            body.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            String boundary = "----" + Long.toHexString(System.nanoTime());
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (NameValuePair pair : bodyParams) {
                writePart(body, boundary, "name=\"" + pair.getName() + "\"",
                        (pair.getValue() == null ? "" : pair.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, File> file : fileParams.entrySet()) {
                writePart(body, boundary, "name=\"" + file.getKey() + "\"; filename=\"" + file.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream", Files.readAllBytes(file.getValue().toPath()));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.size());
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
    }

    private static void writePart(ByteArrayOutputStream body, String boundary, String disposition, byte[] content)
            throws IOException {
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
}
