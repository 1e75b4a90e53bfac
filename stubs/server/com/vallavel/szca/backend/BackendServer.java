/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * that keeps its data in memory and answers the calls the app makes, as the app reads them
 * (ApiResult JSON: status 0 for success, another status with an info text for a refusal).
 * SMS codes are "sent" by printing them on the console. The app is pointed at it with the
 * system property szca.backend (see README).
 */
package com.vallavel.szca.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BackendServer {
    private final HttpServer server;
    private final File apkFile;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextUserId = new AtomicLong(1000);
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> usersById = new ConcurrentHashMap<>();
    private final List<String> feedback = new ArrayList<>();

    /**
     * Starts on 127.0.0.1 at the port (0 takes a free one); apkFile, which may be null, is served
     * at the update download's path.
     */
    public BackendServer(int port, File apkFile) throws IOException {
        this.apkFile = apkFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File apk = args.length > 1 ? new File(args[1]) : null;
        BackendServer backend = new BackendServer(port, apk);
        System.out.println("Backend stand-in on " + backend.baseUrl());
    }

    /**
     * The address for the app's setting. It has a path, since the update download adds
     * "/Download.aspx" to it and a request for "//Download.aspx" would name no path.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/szca/";
    }

    /** The last code "sent" to a mobile, as its owner would read it off the SMS. */
    public String sentCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/Download.aspx")) {
                download(exchange);
                return;
            }
            Map<String, String> params = params(exchange);
            JSONObject result;
            if (path.endsWith("/api/captcha/mobile")) {
                result = captcha(params);
            } else if (path.endsWith("/api/user/register")) {
                result = register(params);
            } else if (path.endsWith("/api/user/login")) {
                result = login(params);
            } else if (path.endsWith("/api/user/update")) {
                result = update(params);
            } else if (path.endsWith("/api/user/changepwd")) {
                result = changePassword(params);
            } else if (path.endsWith("/api/save_feedback")) {
                result = saveFeedback(params);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json;charset=utf-8",
                    result.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | NoSuchAlgorithmException e) {
            send(exchange, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject captcha(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return refuse(1, "手机号码不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return answer("验证码已发送", null);
    }

    private synchronized JSONObject register(Map<String, String> params) throws NoSuchAlgorithmException {
        JSONObject user = JSON.parseObject(params.get("user"));
        String mobile = user.getString("mobile");
        String code = codes.get(mobile);
        if (code == null || !sha1(code).equals(params.get("captchaCode"))) {
            return refuse(2, "验证码错误");
        }
        if (findByMobile(mobile) != null) {
            return refuse(3, "该手机号码已注册");
        }
        codes.remove(mobile);
        user.put("userId", String.valueOf(nextUserId.incrementAndGet()));
        usersById.put(user.getString("userId"), user);
        return answer("注册成功", user);
    }

    private synchronized JSONObject login(Map<String, String> params) throws NoSuchAlgorithmException {
        String mobile = params.get("mobile");
        String key = params.get("key");
        JSONObject user = findByMobile(mobile);
        if (user == null) {
            return refuse(4, "该手机号码未注册");
        }
        if ("2".equals(params.get("loginType"))) {
            if (key == null || !sha1(key).equals(user.getString("passWord"))) {
                return refuse(5, "密码错误");
            }
        } else if (key == null || !key.equals(codes.get(mobile))) {
            return refuse(2, "验证码错误");
        } else {
            codes.remove(mobile);
        }
        return answer("登录成功", user);
    }

    private synchronized JSONObject update(Map<String, String> params) {
        JSONObject sent = JSON.parseObject(params.get("user"));
        JSONObject user = usersById.get(sent.getString("userId"));
        if (user == null) {
            return refuse(4, "用户不存在");
        }
        String mobile = sent.getString("mobile");
        if (mobile != null && !mobile.equals(user.getString("mobile"))) {
            String code = codes.get(mobile);
            if (code == null || !code.equals(params.get("captchaCode"))) {
                return refuse(2, "验证码错误");
            }
            if (findByMobile(mobile) != null) {
                return refuse(3, "该手机号码已注册");
            }
            codes.remove(mobile);
            user.put("mobile", mobile);
        }
        user.put("fullName", sent.getString("fullName"));
        user.put("email", sent.getString("email"));
        return answer("保存成功", user);
    }

    private synchronized JSONObject changePassword(Map<String, String> params) throws NoSuchAlgorithmException {
        JSONObject user = usersById.get(params.get("userId"));
        if (user == null) {
            return refuse(4, "用户不存在");
        }
        String mobile = user.getString("mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(params.get("captchaCode"))) {
            return refuse(2, "验证码错误");
        }
        codes.remove(mobile);
        user.put("passWord", sha1(params.get("userPassword")));
        return answer("密码修改成功", true);
    }

    private synchronized JSONObject saveFeedback(Map<String, String> params) {
        String content = params.get("content");
        if (content == null || content.isEmpty()) {
            return refuse(6, "反馈内容不能为空");
        }
        feedback.add(params.get("userId") + ": " + content);
        return answer("感谢您的反馈", null);
    }

    private void download(HttpExchange exchange) throws IOException {
        if (apkFile == null || !apkFile.isFile()) {
            send(exchange, 404, "text/plain", "no update".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apkFile.toPath()));
    }

    private JSONObject findByMobile(String mobile) {
        for (JSONObject user : usersById.values()) {
            if (user.getString("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject answer(String info, Object data) {
        JSONObject result = new JSONObject();
        result.put("status", 0);
        result.put("info", info);
        result.put("data", data);
        return result;
    }

    private static JSONObject refuse(int status, String info) {
        JSONObject result = new JSONObject();
        result.put("status", status);
        result.put("info", info);
        return result;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha1(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
