// Stand-in for the app's backend API and the object store its upload tokens are for: an in-memory HTTP server fed from seed.json.
package com.jz.jxzteacher.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * API answers are {code, msg, data}: 1000 success, 1001 error, 1003 sign in again. The login token
 * comes as the security_key query parameter or header. Files live under /files/ (a temp folder);
 * the store takes form uploads (token, key, file) at POST /store/ and serves them at domain + key.
 */
public class StubServer {

    static final int PAGE_SIZE = 20;
    static final long UPLOAD_TOKEN_TTL_MS = 3600_000L;
    private static StubServer shared;

    private final HttpServer http;
    private final String baseUrl;
    private final Path files;
    private final Gson gson = new Gson();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String[]> uploadTokens = new HashMap<>();
    private JsonObject data;

    /** Starts the server once per class loader; later calls return the running one. */
    public static synchronized StubServer start(int port) throws IOException {
        if (shared == null) shared = new StubServer(port);
        return shared;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("jxz.stub.port", 8080);
        System.out.println(start(port).baseUrl());
        Thread.currentThread().join();
    }

    private StubServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        baseUrl = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort() + "/";
        files = Files.createTempDirectory("jxz-stub");
        reset();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread so that the dispatcher thread is a daemon too: a test JVM can exit.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:8080/ */
    public String baseUrl() {
        return baseUrl;
    }

    /** The store's form-upload URL. */
    public String storeUrl() {
        return baseUrl + "store/";
    }

    /** The live state (seed.json as changed since); tests may read or change it under this lock. */
    public synchronized JsonObject data() {
        return data;
    }

    /** Reloads seed.json and forgets every session and upload token except the seed's. */
    public synchronized void reset() throws IOException {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        sessions.clear();
        uploadTokens.clear();
        for (JsonObject t : all("teachers")) sessions.put(s(t, "token"), s(t, "id"));
        placeholders(data);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serve(ex, path.substring("/files/".length()));
            } else if (path.equals("/store/") || path.equals("/store")) {
                store(ex);
            } else {
                // the password is taken from a form body only
                if (path.equals("/api/user/loginJxzTeacherPwd") && !ex.getRequestMethod().equals("POST")) throw new Fail(405, 0, "login takes a form POST");
                Map<String, String> q = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), q);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) form(new String(ex.getRequestBody().readAllBytes(), UTF_8), q);
                Map<String, Part> parts = multipart(ex, q);
                String key = q.containsKey("security_key") ? q.get("security_key") : ex.getRequestHeaders().getFirst("security_key");
                JsonElement d;
                synchronized (this) {
                    d = api(path.substring(1), q, parts, key);
                }
                send(ex, 200, envelope(1000, "success", d));
            }
        } catch (Fail f) {
            if (f.status == 200) {
                send(ex, 200, envelope(f.code, f.getMessage(), null));
            } else {
                JsonObject o = new JsonObject();
                o.addProperty("error", f.getMessage());
                send(ex, f.status, o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(1001, "服务器错误: " + e, null));
        } finally {
            ex.close();
        }
    }

    private JsonObject envelope(int code, String msg, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", d);
        return o;
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] b = gson.toJson(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    static class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    static class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    private static Fail fail(String msg) {
        return new Fail(200, 1001, msg);
    }

    /** Adds the fields of a query string or urlencoded form body to fields. */
    private static void form(String raw, Map<String, String> fields) {
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) fields.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** Reads a multipart/form-data body: text fields go into fields, file parts are returned by name. */
    private Map<String, Part> multipart(HttpExchange ex, Map<String, String> fields) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) return parts;
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) throw new Fail(400, 1001, "multipart boundary missing");
        // Latin-1 maps each byte to one char, so the file bytes survive the string split unchanged.
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        String delim = "--" + bm.group(1);
        for (int at = body.indexOf(delim), next; at >= 0; at = next) {
            next = body.indexOf(delim, at + delim.length());
            if (next < 0) break;
            String chunk = body.substring(at + delim.length(), next);
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0 || !chunk.endsWith("\r\n")) continue;
            String head = chunk.substring(0, split);
            byte[] bytes = chunk.substring(split + 4, chunk.length() - 2).getBytes(ISO_8859_1);
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (f.find()) parts.put(n.group(1), new Part(new String(f.group(1).getBytes(ISO_8859_1), UTF_8), bytes));
            else fields.put(n.group(1), new String(bytes, UTF_8));
        }
        return parts;
    }

    /** GET or HEAD of a stored file, with single byte ranges for downloaders. */
    private void serve(HttpExchange ex, String rel) throws IOException {
        Path p = files.resolve(rel).normalize();
        if (!p.startsWith(files) || !Files.isRegularFile(p)) throw new Fail(404, 0, "not found: " + rel);
        byte[] b = Files.readAllBytes(p);
        int from = 0, to = b.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) from = Math.max(0, b.length - Integer.parseInt(r[1]));
            else {
                from = Integer.parseInt(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                throw new Fail(416, 0, "range not satisfiable");
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        String name = p.getFileName().toString();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("mp4") ? "video/mp4" : ext.equals("apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = Math.max(0, to - from + 1);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, len == 0 ? -1 : len);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b, from, len);
        }
    }

    /** The object store's form upload: token, key (optional, must be the token's) and file. */
    private void store(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) throw new Fail(405, 0, "POST a multipart form");
        Map<String, String> f = new HashMap<>();
        Map<String, Part> parts = multipart(ex, f);
        String[] t;
        synchronized (this) {
            t = uploadTokens.get(f.get("token"));
        }
        if (t == null || Long.parseLong(t[2]) < System.currentTimeMillis()) throw new Fail(401, 0, "invalid or expired upload token");
        if (f.get("key") != null && !f.get("key").equals(t[1])) throw new Fail(403, 0, "key does not match the upload token");
        Part file = parts.get("file");
        if (file == null) throw new Fail(400, 0, "file missing");
        save(t[0] + "/" + t[1], file.bytes);
        JsonObject o = new JsonObject();
        o.addProperty("key", t[1]);
        o.addProperty("url", domain(t[0]) + t[1]);
        o.addProperty("size", file.bytes.length);
        send(ex, 200, o);
    }

    private void save(String rel, byte[] bytes) throws IOException {
        Path p = files.resolve(rel).normalize();
        if (!p.startsWith(files)) throw new Fail(400, 0, "bad key");
        Files.createDirectories(p.getParent());
        Files.write(p, bytes);
    }

    private String domain(String bucket) {
        return url(bucket + "/");
    }

    /** Writes a small file for each "seed/..." path the seed names: a one-colour PNG, else placeholder bytes. */
    private void placeholders(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) placeholders(en.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) placeholders(c);
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("seed/")) {
            Path p = files.resolve(e.getAsString());
            if (Files.exists(p)) return;
            Files.createDirectories(p.getParent());
            if (p.toString().endsWith(".png")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = e.getAsString().hashCode() & 0xFFFFFF;
                for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
                ImageIO.write(img, "png", p.toFile());
            } else {
                Files.write(p, ("placeholder " + e.getAsString()).getBytes(UTF_8));
            }
        }
    }

    // ---- the API ----

    private JsonElement api(String path, Map<String, String> q, Map<String, Part> parts, String key) throws IOException {
        if (path.equals("api/user/loginJxzTeacherPwd")) {
            String user = q.get("user_name"), pwd = q.get("password");
            if (blank(user) || blank(pwd)) throw fail("请输入账号和密码");
            JsonObject t = find("teachers", "username", user);
            if (t == null || !pwd.equals(s(t, "password"))) throw fail("账号或密码错误");
            return login(t);
        }
        if (path.equals("api/user/weixin")) {
            JsonObject t = blank(q.get("code")) ? null : find("teachers", "wechat_code", q.get("code"));
            if (t == null) throw fail("微信授权失败，请重试");
            return login(t);
        }
        String me = blank(key) ? null : sessions.get(key);
        if (me == null && (!blank(key) || !path.equals("api/platform/info"))) throw new Fail(200, 1003, "登录已失效，请重新登录");
        JsonObject teacher = me == null ? null : find("teachers", "id", me);
        switch (path) {
            case "api/platform/info": {
                JsonObject o = new JsonObject();
                o.add("app", app());
                return o;
            }
            case "jxz/teacher/info":
                return teacherInfo(teacher);
            case "jxz/teacher/edit": {
                if (blank(q.get("nick_name"))) throw fail("昵称不能为空");
                teacher.addProperty("nick_name", q.get("nick_name").trim());
                if (!blank(q.get("avatar"))) teacher.addProperty("avatar", q.get("avatar"));
                return null;
            }
            case "jxz/teacher/getCourseList": {
                JsonArray a = new JsonArray();
                for (JsonObject c : all("courses")) {
                    if (!s(c, "teacher").equals(me)) continue;
                    JsonObject o = c.deepCopy();
                    o.remove("teacher");
                    a.add(o);
                }
                return a;
            }
            case "jxz/teacher/commentReasonList":
                return data.getAsJsonArray("reasons").deepCopy();
            case "jxz/teacher/getWorksListByTeacher": {
                Set<String> skip = new HashSet<>(Arrays.asList(q.getOrDefault("filter_works_ids", "").split(",")));
                String cs = q.getOrDefault("comment_status", ""), wall = q.getOrDefault("is_up_wall", "");
                List<JsonObject> list = new ArrayList<>();
                int unComment = 0, uploading = 0;
                for (JsonObject w : all("works")) {
                    JsonObject st = student(w);
                    if (!isMine(st, me) || !matches(st, q)) continue;
                    if (skip.contains(s(w, "id"))) {
                        uploading++;
                        continue;
                    }
                    if (s(w, "comment_status").equals("0")) unComment++;
                    if (!cs.isEmpty() && !cs.equals(s(w, "comment_status"))) continue;
                    if (wall.equals("1") && !s(w, "is_up_wall").equals("1") || wall.equals("2") && s(w, "is_up_wall").equals("1")) continue;
                    list.add(w);
                }
                list.sort(Comparator.comparing((JsonObject w) -> s(w, "create_time")).reversed());
                JsonArray items = new JsonArray();
                for (JsonObject w : page(list, q)) items.add(workItem(w));
                JsonObject o = new JsonObject();
                o.add("list", items);
                o.addProperty("un_comment_num", unComment);
                o.addProperty("uploading_num", uploading);
                return o;
            }
            case "jxz/study/getWorksDetail":
                return workDetail(work(q, null), me);
            case "jxz/works/reject": {
                JsonObject w = work(q, me);
                if (!s(w, "comment_status").equals("0")) throw fail("该作品已点评或已打回");
                if (blank(q.get("reason"))) throw fail("请选择打回原因");
                w.addProperty("comment_status", "2");
                w.addProperty("reason", q.get("reason"));
                w.addProperty("teacher", me);
                w.addProperty("comment_time", now());
                return idList(w);
            }
            case "jxz/works/comment": {
                JsonObject w = work(q, me);
                if (!s(w, "comment_status").equals("0")) throw fail("该作品已点评或已打回");
                if (blank(q.get("content"))) throw fail("缺少点评视频");
                int flowers = num(q.get("flower_num"), 0);
                if (flowers < 0) throw fail("小红花数量不正确");
                w.addProperty("comment_status", "1");
                w.addProperty("video", q.get("content"));
                w.addProperty("cover", q.getOrDefault("cover", ""));
                w.addProperty("flower_num", String.valueOf(flowers));
                w.addProperty("is_up_wall", "1".equals(q.get("is_up_wall")) ? "1" : "0");
                w.addProperty("teacher", me);
                w.addProperty("comment_time", now());
                return idList(w);
            }
            case "jxz/works/setCommentVideoStatus": {
                JsonObject w = work(q, me);
                if (blank(q.get("status"))) throw fail("缺少状态");
                w.addProperty("video_status", q.get("status"));
                return null;
            }
            case "jxz/teacher/getMyStudentList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject st : all("students")) if (isMine(st, me) && matches(st, q)) list.add(st);
                JsonArray a = new JsonArray();
                for (JsonObject st : page(list, q)) a.add(studentItem(st));
                return a;
            }
            case "api/common/getUploadToken": {
                String bucket = q.get("bucket"), name = q.get("key");
                if (blank(bucket) || blank(name) || !bucket.matches("[A-Za-z0-9_-]+")) throw fail("缺少上传参数");
                String token = UUID.randomUUID().toString().replace("-", "");
                String objectKey = me + "/" + System.currentTimeMillis() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
                uploadTokens.put(token, new String[]{bucket, objectKey, String.valueOf(System.currentTimeMillis() + UPLOAD_TOKEN_TTL_MS)});
                JsonObject o = new JsonObject();
                o.addProperty("token", token);
                o.addProperty("key", objectKey);
                o.addProperty("domain", domain(bucket));
                return o;
            }
            case "api/common/apiUpload": {
                Part file = parts.get("myfile");
                if (file == null || file.bytes.length == 0) throw fail("请选择要上传的文件");
                String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
                String rel = "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
                save(rel, file.bytes);
                JsonObject o = new JsonObject();
                o.addProperty("file_path", url(rel));
                return o;
            }
            default:
                throw new Fail(404, 0, "no such endpoint: " + path);
        }
    }

    private JsonObject login(JsonObject t) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s(t, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("security_key", token);
        o.add("user_info", teacherInfo(t));
        o.add("app", app());
        return o;
    }

    private JsonObject app() {
        JsonObject a = data.getAsJsonObject("app"), o = new JsonObject();
        o.addProperty("versioncode", a.get("versioncode").getAsInt());
        o.addProperty("forceupdate", a.get("forceupdate").getAsInt());
        o.addProperty("apklink", url(s(a, "apk")));
        return o;
    }

    private JsonObject teacherInfo(JsonObject t) {
        int total = 0, done = 0, open = 0;
        for (JsonObject w : all("works")) {
            if (!isMine(student(w), s(t, "id"))) continue;
            total++;
            if (s(w, "comment_status").equals("1")) done++;
            if (s(w, "comment_status").equals("0")) open++;
        }
        JsonObject stat = new JsonObject(), o = new JsonObject();
        stat.addProperty("total_comment", String.valueOf(done));
        stat.addProperty("total_un_comment", String.valueOf(open));
        stat.addProperty("total_works", String.valueOf(total));
        o.addProperty("id", s(t, "id"));
        o.addProperty("username", s(t, "username"));
        o.addProperty("nick_name", s(t, "nick_name"));
        o.addProperty("avatar", url(s(t, "avatar")));
        o.add("stat", stat);
        return o;
    }

    private JsonObject workItem(JsonObject w) {
        JsonObject st = student(w), o = new JsonObject();
        o.addProperty("id", s(w, "id"));
        o.addProperty("avatarurl", url(s(st, "avatar")));
        o.addProperty("baby_gender", s(st, "gender"));
        o.addProperty("chapter_name", s(w, "chapter_name"));
        o.addProperty("comment_status", s(w, "comment_status"));
        o.addProperty("course_name", s(find("courses", "id", s(st, "course")), "name"));
        o.addProperty("create_time", s(w, "create_time"));
        o.addProperty("image", url(s(w, "image")));
        o.addProperty("nickname", s(st, "nickname"));
        o.addProperty("service_status", s(st, "service_status"));
        o.addProperty("term_id", s(st, "term"));
        o.addProperty("is_up_wall", or(s(w, "is_up_wall"), "0"));
        o.addProperty("flower_num", or(s(w, "flower_num"), "0"));
        return o;
    }

    private JsonObject workDetail(JsonObject w, String me) {
        JsonObject st = student(w), by = find("teachers", "id", s(w, "teacher"));
        JsonObject comment = new JsonObject(), info = new JsonObject(), share = new JsonObject(), o = new JsonObject();
        comment.addProperty("content", url(s(w, "video")));
        comment.addProperty("create_time", s(w, "comment_time"));
        comment.addProperty("cover", url(s(w, "cover")));
        comment.addProperty("flower_num", or(s(w, "flower_num"), "0"));
        comment.addProperty("teacher_avatar", by == null ? "" : url(s(by, "avatar")));
        comment.addProperty("teacher_nickname", s(by, "nick_name"));
        comment.addProperty("is_my_student", isMine(st, me) ? "1" : "0");
        comment.addProperty("reason", s(w, "reason"));
        info.addProperty("chapter_name", s(w, "chapter_name"));
        info.addProperty("comment_status", s(w, "comment_status"));
        info.addProperty("course_name", s(find("courses", "id", s(st, "course")), "name"));
        info.addProperty("create_time", s(w, "create_time"));
        info.addProperty("has_vote", "0");
        info.addProperty("id", s(w, "id"));
        info.addProperty("image", url(s(w, "image")));
        info.addProperty("is_up_wall", or(s(w, "is_up_wall"), "0"));
        info.addProperty("upvote_num", "0");
        share.addProperty("title", s(st, "nickname") + "的作品《" + s(w, "chapter_name") + "》");
        share.addProperty("img", url(s(w, "image")));
        o.add("comment", comment);
        o.add("works_info", info);
        o.add("user_info", studentItem(st));
        o.add("share_info", share);
        return o;
    }

    private JsonObject studentItem(JsonObject st) {
        int works = 0, wall = 0;
        for (JsonObject w : all("works")) {
            if (!s(w, "student").equals(s(st, "id"))) continue;
            works++;
            if (s(w, "is_up_wall").equals("1")) wall++;
        }
        JsonObject course = find("courses", "id", s(st, "course")), o = new JsonObject();
        String termName = s(st, "term");
        for (JsonElement t : course.getAsJsonArray("term_list")) {
            if (s(t.getAsJsonObject(), "id").equals(s(st, "term"))) termName = s(t.getAsJsonObject(), "name");
        }
        o.addProperty("avatar", url(s(st, "avatar")));
        o.addProperty("nickname", s(st, "nickname"));
        o.addProperty("gender", or(s(st, "gender"), "0"));
        o.addProperty("grade", s(st, "grade"));
        o.addProperty("camp_name", s(course, "name"));
        o.addProperty("term_name", termName);
        o.addProperty("works_num", String.valueOf(works));
        o.addProperty("up_wall_num", String.valueOf(wall));
        return o;
    }

    // ---- lookups and filters ----

    /** The work named by works_id; with a teacher given it must be one of that teacher's students' works. */
    private JsonObject work(Map<String, String> q, String me) {
        JsonObject w = blank(q.get("works_id")) ? null : find("works", "id", q.get("works_id"));
        if (w == null) throw fail("作品不存在");
        if (me != null && !isMine(student(w), me)) throw fail("这不是您的学生的作品");
        return w;
    }

    private JsonObject student(JsonObject w) {
        return find("students", "id", s(w, "student"));
    }

    private boolean isMine(JsonObject student, String teacherId) {
        return teacherId != null && s(find("courses", "id", s(student, "course")), "teacher").equals(teacherId);
    }

    /** camp_id, term_id, service_status (0 or none = all, 1 in service, 2 expired) and name (part of the nickname). */
    private boolean matches(JsonObject st, Map<String, String> q) {
        String camp = q.get("camp_id"), term = q.get("term_id"), service = q.get("service_status"), name = q.get("name");
        return (blank(camp) || camp.equals(s(st, "course")))
                && (blank(term) || term.equals(s(st, "term")))
                && (blank(service) || service.equals("0") || service.equals(s(st, "service_status")))
                && (blank(name) || s(st, "nickname").contains(name.trim()));
    }

    private List<JsonObject> page(List<JsonObject> list, Map<String, String> q) {
        int page = Math.max(1, num(q.get("page"), 1));
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private JsonArray idList(JsonObject w) {
        JsonObject id = new JsonObject();
        id.addProperty("id", s(w, "id"));
        JsonArray a = new JsonArray();
        a.add(id);
        return a;
    }

    private List<JsonObject> all(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String name, String field, String value) {
        for (JsonObject o : all(name)) if (s(o, field).equals(value)) return o;
        return null;
    }

    /** Seed paths are relative to this server's files; full URLs (uploads) are kept as they are. */
    private String url(String v) {
        return v.isEmpty() || v.startsWith("http") ? v : baseUrl + "files/" + v;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String or(String v, String def) {
        return v.isEmpty() ? def : v;
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static int num(String v, int def) {
        try {
            return blank(v) ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw fail("参数格式不正确: " + v);
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
