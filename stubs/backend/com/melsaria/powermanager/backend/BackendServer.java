/*
 * Stand-in for the app's backend, which can't be had. Written from the app's callers
 * (network/RequestCenter.java and the screens that use it), not from any real server. It keeps its
 * data in memory, loaded at start from stubs/backend/data.json, and serves the files under
 * stubs/backend/app/ as /app/ on a loopback port, over HTTPS with the self-signed test certificate in
 * stubs/backend/backend.p12 (password "backend"; it names 127.0.0.1 and localhost), which the tests'
 * JVM trusts (pom.xml).
 */
package com.melsaria.powermanager.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    public static final Logger LOG = Logger.getLogger("backend");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long CODE_VALID_MILLIS = 5 * 60 * 1000;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final Path appDir;
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private HttpsServer server;

    /** Runs the stand-in: args [port [data file]], or properties backend.port / backend.data. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8080"));
        String file = args.length > 1 ? args[1] : System.getProperty("backend.data", "stubs/backend/data.json");
        BackendServer backend = start(port, file);
        LOG.info("backend stand-in on https://127.0.0.1:" + backend.port()
                + "/ (start the app with -Dpowermanager.host=127.0.0.1:" + backend.port() + ")");
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. The certificate is backend.p12 beside the data file. */
    public static BackendServer start(int port, String dataFile) throws IOException {
        BackendServer backend = new BackendServer(Paths.get(dataFile));
        backend.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.setHttpsConfigurator(new HttpsConfigurator(tls(backend.appDir.resolveSibling("backend.p12"))));
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    private static SSLContext tls(Path keyStoreFile) throws IOException {
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, "backend".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "backend".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private BackendServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        appDir = dataFile.toAbsolutePath().getParent().resolve("app");
        LocalDate today = LocalDate.now();
        for (Record record : data.records) {
            record.at = LocalDateTime.of(today.minusDays(record.daysAgo), LocalTime.parse(record.time));
        }
    }

    // ---------------------------------------------------------------- data

    static class Data {
        List<User> users;
        List<Device> devices;
        List<Reading> readings;
        List<Record> records;
        List<Alarm> alarms;
        Version version;
    }

    static class User {
        long id;
        String username;
        /** MD5 hex of the password, null when none was set */
        String password;
        String phone;
        long parentId;
        /** ids from the root down to the parent, comma separated */
        String ancestors;
        String role;
        List<Integer> permissions = new ArrayList<>();
        String delayTime;
    }

    static class Device {
        String deviceId;
        String name;
        String remark;
        String area;
        /** installed units; 0 means as many as report */
        int unitNum;
        /** users who may see the device */
        List<Long> users = new ArrayList<>();
        List<Phone> phones = new ArrayList<>();
        Map<String, String> limit = new LinkedHashMap<>();
    }

    static class Phone {
        long id;
        String phone;
        int priority;
        int sendTimes;
    }

    /** Latest reading of one unit of a device. */
    static class Reading {
        String deviceId;
        int serial;
        String number;
        String name;
        String type;
        String tempA, tempB, tempC, volA, volB, volC, electA, electB, electC;
        String error;
        long cycle;
    }

    /** Past reading of a unit, dated daysAgo days before the server's start day. */
    static class Record {
        String name;
        int daysAgo;
        String time;
        String tempA, tempB, tempC;
        transient LocalDateTime at;
    }

    static class Alarm {
        long id;
        String deviceId;
        String name;
        String createTime;
        int status;
        String tempA, tempB, tempC, volA, volB, volC, electA, electB, electC;
        String error;
    }

    static class Version {
        String version;
        String versionInfo;
        /** file name served under /app/ */
        String apk;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/app/")) {
                serveFile(exchange, path.substring("/app/".length()));
                return;
            }
            Object answer;
            if (path.startsWith("/android/")) {
                answer = route(exchange, path.substring("/android/".length()));
            } else {
                answer = null;
            }
            if (answer == null) {
                send(exchange, 404, "application/json;charset=utf-8", json(fail(404, "接口不存在: " + path)));
            } else {
                send(exchange, 200, "application/json;charset=utf-8", json(answer));
            }
        } catch (RuntimeException e) {
            LOG.warning(path + ": " + e);
            send(exchange, 200, "application/json;charset=utf-8", json(fail(500, "请求参数错误")));
        }
    }

    private byte[] json(Object answer) {
        return gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        if (data.version != null && name.equals(data.version.apk)) {
            String text = "Placeholder APK of version " + data.version.version + " (backend stand-in)\n";
            send(exchange, 200, "application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = appDir.resolve(name).normalize();
        if (!file.startsWith(appDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".html") ? "text/html;charset=utf-8"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    /** Query string of a GET, or the JSON object of a POST body. */
    private JsonObject params(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonElement body = body(exchange);
        if (body != null && body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject().entrySet()) {
                params.add(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    private JsonElement body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String text = buffer.toString("UTF-8").trim();
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    private static String str(JsonObject params, String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Long num(JsonObject params, String key) {
        String value = str(params, key);
        return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, Object> ok(String msg, String key, Object value) {
        Map<String, Object> answer = ok(msg);
        answer.put(key, value);
        return answer;
    }

    private static Map<String, Object> rows(List<?> rows, int total) {
        Map<String, Object> answer = ok("查询成功");
        answer.put("total", total);
        answer.put("rows", rows);
        return answer;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private Object route(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("permission/") && !path.endsWith(".do")) {
            return permissionsOf(path.substring("permission/".length()));
        }
        switch (path) {
            case "permission/update.do":
            case "permission/updateUserDevice.do":
            case "deviceMobile/updateDeviceMobile.do":
                JsonElement body = body(exchange);
                JsonArray list = body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
                if (path.equals("permission/update.do")) {
                    return updatePermissions(list);
                }
                return path.equals("permission/updateUserDevice.do") ? updateUserDevices(list) : updatePhones(list);
            default:
                break;
        }
        JsonObject p = params(exchange);
        switch (path) {
            case "user/login.do": return login(p);
            case "user/getMobileCode.do": return mobileCode(p);
            case "user/verifyMobileCode.do": return verifyCode(p);
            case "user/editUser.do": return editUser(p);
            case "user/addUser.do": return addUser(p);
            case "user/deleteUser.do": return deleteUser(p);
            case "user/getUserList.do": return userList(p);
            case "user/setDelayTime.do": return setDelayTime(p);
            case "permission/getUserDevice.do": return userDevices(p);
            case "permission/deleteUserDevice.do": return removeUserDevice(p);
            case "device/getDeviceList.do":
            case "device/getDevices.do": return deviceList(p);
            case "device/update.do": return updateDevice(p);
            case "device/getDevice.do": return getDevice(p);
            case "device/deleteDevice.do": return deleteDevice(p);
            case "limit/addLimit.do": return addLimit(p);
            case "deviceMobile/list.do": return phones(p);
            case "deviceInfo/list.do": return readings(p);
            case "recordInfo/listNumber.do": return units(p);
            case "recordInfo/list.do": return history(p);
            case "errorInfo/list.do": return alarms(p);
            case "version/getNewestVersion.do": return newestVersion(exchange);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private User user(Long id) {
        for (User user : data.users) {
            if (id != null && user.id == id) {
                return user;
            }
        }
        return null;
    }

    private User userNamed(String username) {
        for (User user : data.users) {
            if (user.username.equals(username)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> view(User user) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", user.id);
        row.put("username", user.username);
        row.put("phone", user.phone);
        return row;
    }

    /** The app sends the plain password here and MD5 everywhere else. */
    private Object login(JsonObject p) {
        User user = userNamed(str(p, "username"));
        String password = str(p, "password");
        if (user == null || user.password == null || password == null || !user.password.equalsIgnoreCase(md5(password))) {
            return fail(500, "用户名或密码错误");
        }
        return ok("登录成功", "data", view(user));
    }

    private User userWithPhone(String phone) {
        for (User user : data.users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** The code is not sent: it is written to the server's log. */
    private Object mobileCode(JsonObject p) {
        String phone = str(p, "phone");
        if (userWithPhone(phone) == null) {
            return fail(500, "手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_VALID_MILLIS)});
        LOG.info("SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private Object verifyCode(JsonObject p) {
        String phone = str(p, "phone");
        String[] sent = smsCodes.get(phone);
        User user = userWithPhone(phone);
        if (sent == null || user == null || !sent[0].equals(str(p, "code"))
                || System.currentTimeMillis() > Long.parseLong(sent[1])) {
            return fail(500, "验证码错误或已过期");
        }
        smsCodes.remove(phone);
        List<Object> users = new ArrayList<>();
        users.add(view(user));
        return ok("验证成功", "data", users);
    }

    /** Keys left out stay unchanged. */
    private Object editUser(JsonObject p) {
        User user = user(num(p, "id"));
        if (user == null) {
            return fail(500, "用户不存在");
        }
        String username = str(p, "username");
        if (username != null) {
            User other = userNamed(username.trim());
            if (username.trim().isEmpty() || (other != null && other != user)) {
                return fail(500, "用户名已存在或为空");
            }
            user.username = username.trim();
        }
        if (str(p, "phone") != null) {
            user.phone = str(p, "phone");
        }
        if (str(p, "password") != null) {
            user.password = str(p, "password");
        }
        return ok("修改成功");
    }

    private Object addUser(JsonObject p) {
        User parent = user(num(p, "parentId"));
        String username = str(p, "username");
        if (parent == null) {
            return fail(500, "上级用户不存在");
        }
        if (username == null || username.trim().isEmpty() || userNamed(username.trim()) != null) {
            return fail(500, "用户名已存在或为空");
        }
        User user = new User();
        for (User other : data.users) {
            user.id = Math.max(user.id, other.id);
        }
        user.id++;
        user.username = username.trim();
        user.phone = str(p, "phone");
        user.password = str(p, "password");
        user.role = str(p, "role");
        user.parentId = parent.id;
        user.ancestors = parent.ancestors + "," + parent.id;
        data.users.add(user);
        return ok("新增成功");
    }

    private boolean isBelow(User user, long ancestorId) {
        return Arrays.asList(user.ancestors.split(",")).contains(String.valueOf(ancestorId));
    }

    private Object deleteUser(JsonObject p) {
        User user = user(num(p, "id"));
        if (user == null) {
            return fail(500, "用户不存在");
        }
        for (User other : data.users) {
            if (other.parentId == user.id) {
                return fail(500, "存在下级用户，不允许删除");
            }
        }
        data.users.remove(user);
        for (Device device : data.devices) {
            device.users.remove(user.id);
        }
        return ok("删除成功");
    }

    /** The users below the given one, optionally filtered by name. */
    private Object userList(JsonObject p) {
        User ancestor = user(num(p, "ancestors"));
        if (ancestor == null) {
            return fail(500, "用户不存在");
        }
        String username = str(p, "username");
        List<Object> rows = new ArrayList<>();
        for (User user : data.users) {
            if (isBelow(user, ancestor.id) && (username == null || user.username.contains(username))) {
                rows.add(view(user));
            }
        }
        return rows(rows, rows.size());
    }

    private Object setDelayTime(JsonObject p) {
        User user = user(num(p, "id"));
        if (user == null) {
            return fail(500, "用户不存在");
        }
        user.delayTime = str(p, "delayTime");
        return ok("设置成功", "data", view(user));
    }

    // ---------------------------------------------------------------- permissions

    private Object permissionsOf(String id) {
        User user = id.matches("-?\\d+") ? user(Long.valueOf(id)) : null;
        if (user == null) {
            return fail(500, "用户不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (int permissionId : user.permissions) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", user.id);
            row.put("permissionId", permissionId);
            rows.add(row);
        }
        return ok("查询成功", "data", rows);
    }

    /** Replaces the user's permissions; an entry without permissionId clears them. */
    private Object updatePermissions(JsonArray list) {
        User user = list.size() == 0 ? null : user(num(list.get(0).getAsJsonObject(), "userId"));
        if (user == null) {
            return fail(500, "用户不存在");
        }
        List<Integer> permissions = new ArrayList<>();
        for (JsonElement item : list) {
            Long permissionId = num(item.getAsJsonObject(), "permissionId");
            if (permissionId != null) {
                if (permissionId < 1 || permissionId > 6) {
                    return fail(500, "权限不存在: " + permissionId);
                }
                permissions.add(permissionId.intValue());
            }
        }
        user.permissions = permissions;
        return ok("权限已更新");
    }

    private Device device(String deviceId) {
        for (Device device : data.devices) {
            if (device.deviceId.equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    private Object userDevices(JsonObject p) {
        User user = user(num(p, "userId"));
        if (user == null) {
            return fail(500, "用户不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (Device device : data.devices) {
            if (device.users.contains(user.id)) {
                rows.add(view(device));
            }
        }
        return ok("查询成功", "data", rows);
    }

    /** Replaces the devices the user may see; an entry without deviceId clears them. */
    private Object updateUserDevices(JsonArray list) {
        User user = list.size() == 0 ? null : user(num(list.get(0).getAsJsonObject(), "userId"));
        if (user == null) {
            return fail(500, "用户不存在");
        }
        List<Device> granted = new ArrayList<>();
        for (JsonElement item : list) {
            String deviceId = str(item.getAsJsonObject(), "deviceId");
            if (deviceId != null) {
                Device device = device(deviceId);
                if (device == null) {
                    return fail(500, "设备不存在: " + deviceId);
                }
                granted.add(device);
            }
        }
        for (Device device : data.devices) {
            device.users.remove(user.id);
            if (granted.contains(device)) {
                device.users.add(user.id);
            }
        }
        return ok("设备权限已更新");
    }

    private Object removeUserDevice(JsonObject p) {
        Device device = device(str(p, "deviceId"));
        Long userId = num(p, "userId");
        if (device == null || !device.users.remove(userId)) {
            return fail(500, "该用户没有此设备");
        }
        return ok("移除成功");
    }

    // ---------------------------------------------------------------- devices and phones

    private int unitCount(Device device) {
        int count = 0;
        for (Reading reading : data.readings) {
            if (reading.deviceId.equals(device.deviceId)) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> view(Device device) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("deviceId", device.deviceId);
        row.put("name", device.name);
        row.put("remark", device.remark);
        row.put("area", device.area);
        row.put("unitCount", unitCount(device));
        row.put("unitNum", device.unitNum);
        return row;
    }

    /** The user's devices, filtered by key on id, name or remark; all devices without userId. */
    private Object deviceList(JsonObject p) {
        Long userId = num(p, "userId");
        String key = str(p, "key");
        List<Object> rows = new ArrayList<>();
        for (Device device : data.devices) {
            boolean visible = userId == null || device.users.contains(userId);
            boolean matches = key == null || key.isEmpty() || device.deviceId.contains(key)
                    || (device.name != null && device.name.contains(key))
                    || (device.remark != null && device.remark.contains(key));
            if (visible && matches) {
                rows.add(view(device));
            }
        }
        return rows(rows, rows.size());
    }

    /** Adds the device, or updates it, grants it to the user and sets its phone list. */
    private Object updateDevice(JsonObject p) {
        String deviceId = str(p, "deviceId");
        User user = user(num(p, "userId"));
        if (user == null) {
            return fail(500, "用户不存在");
        }
        if (deviceId == null || !deviceId.matches("[0-9A-Za-z]{12}")) {
            return fail(500, "设备序列号应为12位字母或数字");
        }
        JsonArray list = p.has("powerDeviceMobileList") ? p.getAsJsonArray("powerDeviceMobileList") : new JsonArray();
        if (list.size() > 5) {
            return fail(500, "最多设置5个手机号");
        }
        Device device = device(deviceId);
        if (device == null) {
            device = new Device();
            device.deviceId = deviceId;
            data.devices.add(device);
        }
        device.area = str(p, "area");
        device.remark = str(p, "remark");
        if (!device.users.contains(user.id)) {
            device.users.add(user.id);
        }
        setPhones(device, list);
        return ok("设备添加成功");
    }

    private void setPhones(Device device, JsonArray list) {
        long nextId = 0;
        for (Device other : data.devices) {
            for (Phone phone : other.phones) {
                nextId = Math.max(nextId, phone.id);
            }
        }
        List<Phone> phones = new ArrayList<>();
        for (JsonElement item : list) {
            String number = str(item.getAsJsonObject(), "phone");
            if (number != null && !number.isEmpty()) {
                Phone phone = new Phone();
                phone.id = ++nextId;
                phone.phone = number;
                phone.priority = num(item.getAsJsonObject(), "priority").intValue();
                phones.add(phone);
            }
        }
        device.phones = phones;
    }

    private Object getDevice(JsonObject p) {
        Device device = device(str(p, "deviceId"));
        return device == null ? fail(500, "设备不存在") : ok("查询成功", "data", view(device));
    }

    private Object deleteDevice(JsonObject p) {
        Device device = device(str(p, "deviceId"));
        if (device == null) {
            return fail(500, "设备不存在");
        }
        data.devices.remove(device);
        data.readings.removeIf(reading -> reading.deviceId.equals(device.deviceId));
        data.alarms.removeIf(alarm -> alarm.deviceId.equals(device.deviceId));
        return ok("删除成功");
    }

    /** Keeps the given limit values (everything but deviceId) for the device. */
    private Object addLimit(JsonObject p) {
        Device device = device(str(p, "deviceId"));
        if (device == null) {
            return fail(500, "设备不存在");
        }
        for (Map.Entry<String, JsonElement> entry : p.entrySet()) {
            if (!entry.getKey().equals("deviceId")) {
                device.limit.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return ok("限值已保存");
    }

    private Object phones(JsonObject p) {
        Device device = device(str(p, "deviceId"));
        if (device == null) {
            return fail(500, "设备不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (Phone phone : device.phones) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", phone.id);
            row.put("deviceId", device.deviceId);
            row.put("phone", phone.phone);
            row.put("priority", phone.priority);
            row.put("sendTimes", phone.sendTimes);
            rows.add(row);
        }
        return rows(rows, rows.size());
    }

    /** Replaces the device's phones; an entry without phone clears them. */
    private Object updatePhones(JsonArray list) {
        Device device = list.size() == 0 ? null : device(str(list.get(0).getAsJsonObject(), "deviceId"));
        if (device == null) {
            return fail(500, "设备不存在");
        }
        if (list.size() > 5) {
            return fail(500, "最多设置5个手机号");
        }
        setPhones(device, list);
        return ok("告警手机号已更新");
    }

    // ---------------------------------------------------------------- readings and history

    private Map<String, Object> view(Reading reading, int id, Device device) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("deviceId", reading.deviceId);
        row.put("name", reading.name);
        row.put("number", reading.number);
        row.put("type", reading.type);
        putPhases(row, reading.tempA, reading.tempB, reading.tempC, reading.volA, reading.volB, reading.volC,
                reading.electA, reading.electB, reading.electC);
        row.put("error", reading.error);
        row.put("cycle", reading.cycle);
        row.put("unitNum", device.unitNum);
        row.put("serial", reading.serial);
        return row;
    }

    private static void putPhases(Map<String, Object> row, String... values) {
        String[] keys = {"tempA", "tempB", "tempC", "volA", "volB", "volC", "electA", "electB", "electC"};
        for (int i = 0; i < keys.length; i++) {
            row.put(keys[i], values[i]);
        }
    }

    private List<Reading> readingsOf(Device device) {
        List<Reading> list = new ArrayList<>();
        for (Reading reading : data.readings) {
            if (reading.deviceId.equals(device.deviceId)) {
                list.add(reading);
            }
        }
        list.sort(Comparator.comparingInt(reading -> reading.serial));
        return list;
    }

    private Object readings(JsonObject p) {
        Device device = device(str(p, "deviceId"));
        if (device == null) {
            return fail(500, "设备不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (Reading reading : readingsOf(device)) {
            rows.add(view(reading, data.readings.indexOf(reading) + 1, device));
        }
        return rows(rows, rows.size());
    }

    /** The device's units: number and the unit name the history asks by. */
    private Object units(JsonObject p) {
        Device device = device(str(p, "deviceId"));
        if (device == null) {
            return fail(500, "设备不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (Reading reading : readingsOf(device)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("number", reading.number);
            row.put("name", reading.name);
            rows.add(row);
        }
        return rows(rows, rows.size());
    }

    /** The unit's records in [beginTime, endTime], oldest first; number is the day of month. */
    private Object history(JsonObject p) {
        String name = str(p, "name");
        LocalDateTime begin;
        LocalDateTime end;
        try {
            begin = LocalDateTime.parse(str(p, "beginTime"), TIME);
            end = LocalDateTime.parse(str(p, "endTime"), TIME);
        } catch (DateTimeParseException | NullPointerException e) {
            return fail(500, "时间格式应为 yyyy-MM-dd HH:mm:ss");
        }
        List<Record> found = new ArrayList<>();
        for (Record record : data.records) {
            if (record.name.equals(name) && !record.at.isBefore(begin) && !record.at.isAfter(end)) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparing(record -> record.at));
        List<Object> rows = new ArrayList<>();
        for (Record record : found) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", record.name);
            row.put("number", String.valueOf(record.at.getDayOfMonth()));
            row.put("tempA", record.tempA);
            row.put("tempB", record.tempB);
            row.put("tempC", record.tempC);
            rows.add(row);
        }
        return rows(rows, rows.size());
    }

    // ---------------------------------------------------------------- alarms and version

    /** Alarms of the user's devices, newest first, one page. */
    private Object alarms(JsonObject p) {
        User user = user(num(p, "userId"));
        if (user == null) {
            return fail(500, "用户不存在");
        }
        Long pageNum = num(p, "pageNum");
        Long pageSize = num(p, "pageSize");
        int page = pageNum == null ? 1 : pageNum.intValue();
        int size = pageSize == null ? 10 : pageSize.intValue();
        if (page < 1 || size < 1) {
            return fail(500, "分页参数错误");
        }
        List<Alarm> found = new ArrayList<>();
        for (Alarm alarm : data.alarms) {
            Device device = device(alarm.deviceId);
            if (device != null && device.users.contains(user.id)) {
                found.add(alarm);
            }
        }
        found.sort(Comparator.comparing((Alarm alarm) -> alarm.createTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Alarm alarm : found.subList(Math.min((page - 1) * size, found.size()), Math.min(page * size, found.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", alarm.id);
            row.put("deviceId", alarm.deviceId);
            row.put("deviceName", device(alarm.deviceId).name);
            row.put("name", alarm.name);
            for (Reading reading : data.readings) {
                if (reading.name.equals(alarm.name)) {
                    row.put("type", reading.type);
                    row.put("number", reading.number);
                }
            }
            row.put("createTime", alarm.createTime);
            row.put("status", alarm.status);
            putPhases(row, alarm.tempA, alarm.tempB, alarm.tempC, alarm.volA, alarm.volB, alarm.volC,
                    alarm.electA, alarm.electB, alarm.electC);
            row.put("error", alarm.error);
            rows.add(row);
        }
        return rows(rows, found.size());
    }

    /** The download link names this host, as the client reached it. */
    private Object newestVersion(HttpExchange exchange) {
        if (data.version == null) {
            return fail(500, "暂无版本信息");
        }
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("version", data.version.version);
        version.put("versionInfo", data.version.versionInfo);
        version.put("downloadLink", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/app/" + data.version.apk);
        return ok("查询成功", "data", version);
    }
}
