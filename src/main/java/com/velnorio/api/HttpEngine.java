package com.velnorio.api;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import app.api.MultipartWriter;

public class HttpEngine {

    private static final int TIMEOUT = 15000;
    private static final String FORM = "application/x-www-form-urlencoded";

    public static ApiResponse doGet(String url, Map<String, String> params, Type type) throws Exception {
        String query = encode(params);
        return send(query.isEmpty() ? url : url + "?" + query, "GET", null, null, type);
    }

    public static ApiResponse doPut(String url, Map<String, String> params, Type type) throws Exception {
        return send(url, "PUT", FORM, encode(params).getBytes("UTF-8"), type);
    }

    public static ApiResponse doPost(String url, Map<String, String> params, Type type) throws Exception {
        return send(url, "POST", FORM, encode(params).getBytes("UTF-8"), type);
    }

    public static ApiResponse uploadFile(String url, Map<String, String> params, Map<String, File> files,
                                         Type type) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(body);
        MultipartWriter.writeFormFields(params, stream);
        MultipartWriter.writeFileParts(files, stream);
        MultipartWriter.writeEndBoundary(stream);
        return send(url, "POST", "multipart/form-data; boundary=" + MultipartWriter.boundary,
                body.toByteArray(), type);
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) query.append('&');
                String value = param.getValue() == null ? "" : param.getValue();
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return query.toString();
    }

    // The reply {"success", "message", "error_code"} becomes an ApiResponse; a String message type
    // takes any JSON value as text, JSONObject/JSONArray messages are kept as parsed.
    private static ApiResponse send(String url, String method, String contentType, byte[] body, Type type)
            throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                text.write(buffer, 0, len);
            }
            in.close();
            JSONObject reply = new JSONObject(text.toString("UTF-8"));
            Object message = reply.isNull("message") ? null : reply.get("message");
            Type messageType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (message != null && messageType == String.class) {
                message = message.toString();
            }
            return new ApiResponse<>(reply.getBoolean("success"), message, reply.optInt("error_code"));
        } finally {
            connection.disconnect();
        }
    }
}
