/*
 * Stand-in for the shop's server (UrlUtil.ROOT_URL, appapi.php?c=...&a=...), the other hosts the
 * app names (stubs/server/hosts) and Baidu's geocoder, none of which can be reached here. Plain
 * JDK program, run as its own process (the build starts it before the tests): HTTPS on
 * 127.0.0.1:443 with a self-signed key made by keytool, plain HTTP on 127.0.0.1:80 for the
 * http:// calls. Every call is logged (method, host, path, c, a, parameters from the query and
 * the urlencoded or multipart body, the answer used) to stdout and to the log file.
 *
 *   java -cp DIR server.ShopServer [--data DIR] [--log FILE] [--hosts FILE] [--truststore FILE]
 *        [--port 443] [--http-port 80] [--prepare | --wait SECONDS]
 * (or -Dshop.data=DIR, -Dshop.log=FILE ...; log default: $java.io.tmpdir/shop-stand-in/server.log)
 *
 * Data folder (default stubs/server/data):
 *   api/C/A.json              the whole reply to appapi.php?c=C&a=A (any host, GET or POST), e.g.
 *                             {"errorCode":"0","errorMsg":"success","result":...}
 *   api/C/A@NAME=VALUE.json   the reply instead when the call has parameter NAME=VALUE
 *   users.json                [{"phone","passwd","ticket","user":{...}}]: Login/login answers
 *                             {"result":{"ticket","user"}} for phone + passwd, phone + the code
 *                             Login/sendCode issued (logged), or ticket; else errorMsg 登录失败
 *   baidu/reverse.json        Baidu geocoder reply for location=... (wrapped in callback(...)
 *                             when the call names a callback); baidu/geocode.json for address=...
 *   files/PATH                served as is for https://ANY-HOST/PATH (images, downloads)
 * A call with no answer gets {"errorCode":"99999999","errorMsg":"stand-in has no answer ..."}
 * (HTTP 404 outside appapi.php) and a log line "NO ANSWER".
 *
 * The server key is shared by every run on the machine ($java.io.tmpdir/shop-stand-in/), so a
 * trust store written by any run (--truststore) trusts whichever stand-in holds the port; when
 * the port is already held by a stand-in, this one logs that and leaves it in use.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ShopServer {

    static final String ALIAS = "shop-stand-in", PASS = "changeit", MARK = "X-Shop-Stand-In";
    static final String NO_ANSWER = "99999999", LOGIN_FAILED = "20000001", CODE_WRONG = "20000002";

    static File data;
    static PrintStream logFile;
    /** SMS codes issued by Login/sendCode, by phone. */
    static final Map<String, String> codes = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            String k = args[i].replaceFirst("^--", "");
            boolean flag = k.equals("prepare") || i + 1 >= args.length;
            opt.put(k, flag ? "" : args[++i]);
        }
        File hosts = new File(opt(opt, "hosts", "stubs/server/hosts"));
        int port = Integer.parseInt(opt(opt, "port", "443"));
        File key = ensureKey(hostNames(hosts));
        if (opt.containsKey("truststore"))
            writeTrustStore(key, new File(opt.get("truststore")));
        if (opt.containsKey("prepare"))
            return;
        if (opt.containsKey("wait")) {
            long end = System.currentTimeMillis() + 1000L * Integer.parseInt(opt.get("wait"));
            while (!probe(key, port)) {
                if (System.currentTimeMillis() > end) {
                    System.out.println("[stand-in] no shop server stand-in answers on 127.0.0.1:" + port);
                    System.exit(1);
                }
                Thread.sleep(300);
            }
            System.out.println("[stand-in] shop server stand-in answers on 127.0.0.1:" + port);
            return;
        }
        data = new File(opt(opt, "data", "stubs/server/data")).getAbsoluteFile();
        File log = new File(opt(opt, "log", System.getProperty("java.io.tmpdir") + "/shop-stand-in/server.log")).getAbsoluteFile();

        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (BindException e) {
            if (probe(key, port)) {
                log("port " + port + " is held by a running shop server stand-in: reusing it (its data folder, its log)");
                System.exit(0);
            }
            log("port " + port + " is taken by something that is not the stand-in: " + e);
            System.exit(1);
            return;
        }
        log.getParentFile().mkdirs();
        logFile = new PrintStream(new FileOutputStream(log), true, "UTF-8");
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(key, true)));
        start(https);
        try {
            start(HttpServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.parseInt(opt(opt, "http-port", "80"))), 50));
        } catch (BindException e) {
            log("plain HTTP port is taken, http:// calls are not served: " + e);
        }
        log("serving on 127.0.0.1:" + port + ", data " + data + ", log " + log);
    }

    static String opt(Map<String, String> opt, String name, String def) {
        return opt.containsKey(name) ? opt.get(name) : System.getProperty("shop." + name, def);
    }

    static void start(HttpServer server) {
        server.createContext("/", ShopServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    // ---------------------------------------------------------------- key and trust store

    static List<String> hostNames(File hosts) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        for (String line : Files.readAllLines(hosts.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++)
                if (!f[i].equals("localhost"))
                    names.add(f[i]);
        }
        return new ArrayList<>(names);
    }

    /** The shared server key for these names; made once by keytool, atomically. */
    static File ensureKey(List<String> names) throws Exception {
        StringBuilder san = new StringBuilder();
        for (String n : names)
            san.append("dns:").append(n).append(',');
        san.append("ip:127.0.0.1");
        byte[] h = MessageDigest.getInstance("SHA-256").digest(san.toString().getBytes(StandardCharsets.UTF_8));
        String hash = String.format("%02x%02x%02x%02x", h[0], h[1], h[2], h[3]);
        File dir = new File(System.getProperty("java.io.tmpdir"), "shop-stand-in");
        File key = new File(dir, "server-" + hash + ".p12");
        if (key.exists())
            return key;
        dir.mkdirs();
        File tmp = new File(dir, key.getName() + "." + ProcessHandle.current().pid() + ".tmp");
        tmp.delete();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=shop server stand-in", "-ext", "SAN=" + san, "-storetype", "PKCS12",
                "-keystore", tmp.getPath(), "-storepass", PASS, "-keypass", PASS).inheritIO().start();
        if (p.waitFor() != 0)
            throw new IOException("keytool failed");
        try {
            Files.createLink(key.toPath(), tmp.toPath());
        } catch (FileAlreadyExistsException e) {
            // another run made it first: use that one
        }
        tmp.delete();
        return key;
    }

    static KeyStore load(File key) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(key)) {
            ks.load(in, PASS.toCharArray());
        }
        return ks;
    }

    static KeyStore trustStore(File key) throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry(ALIAS, load(key).getCertificate(ALIAS));
        return ts;
    }

    static void writeTrustStore(File key, File out) throws Exception {
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            trustStore(key).store(os, PASS.toCharArray());
        }
    }

    static SSLContext sslContext(File key, boolean server) throws Exception {
        SSLContext ctx = SSLContext.getInstance("TLS");
        if (server) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(key), PASS.toCharArray());
            ctx.init(kmf.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore(key));
            ctx.init(null, tmf.getTrustManagers(), null);
        }
        return ctx;
    }

    /** True when a stand-in with this key answers on the port. */
    static boolean probe(File key, int port) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/").openConnection();
            c.setSSLSocketFactory(sslContext(key, false).getSocketFactory());
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            boolean ok = c.getHeaderField(MARK) != null;
            c.disconnect();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- requests

    static void handle(HttpExchange ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        String line = ex.getRequestMethod() + " " + host + " " + path;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded"))
                parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            else if (type.startsWith("multipart/form-data"))
                parseMultipart(body, type, p);
            else if (body.length > 0)
                p.put("(body)", body.length + " bytes " + type);
            line += (p.containsKey("c") ? " c=" + p.get("c") + " a=" + p.get("a") : "") + " " + p;
            answer(ex, host, path, p, line);
        } catch (Throwable t) {
            log(line + " -> 500 " + t);
            try {
                send(ex, 500, "application/json", error(NO_ANSWER, "stand-in failed: " + t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void answer(HttpExchange ex, String host, String path, Map<String, String> p, String line) throws IOException {
        String json;
        String from;
        if (host.equals("127.0.0.1") && path.equals("/")) {
            log(line + " -> probe (--wait or another run looking for a stand-in)");
            send(ex, 204, "text/plain", new byte[0]);
            return;
        }
        if (path.endsWith("/appapi.php")) {
            String c = String.valueOf(p.get("c")), a = String.valueOf(p.get("a"));
            if (c.equals("Login") && (a.equals("login") || a.equals("sendCode") || a.equals("verifyCode"))) {
                json = signIn(a, p);
                from = "sign-in: " + (json.startsWith("{\"errorCode\":\"0\"") ? "accepted" : "refused");
            } else {
                File f = apiFile(c, a, p);
                json = f == null ? null : read(f);
                from = f == null ? null : data.toPath().relativize(f.toPath()).toString();
            }
        } else if (host.equals("api.map.baidu.com") && path.startsWith("/geocoder")) {
            // The reply comes from one stored file whatever coordinates or address the call sends:
            // every location=... call gets baidu/reverse.json and every other call under /geocoder
            // gets baidu/geocode.json. Baidu's geocoder, by contrast, answers for the location or
            // address given.
            File f = new File(data, p.containsKey("location") ? "baidu/reverse.json" : "baidu/geocode.json");
            json = f.isFile() ? read(f) : null;
            if (json != null && p.get("callback") != null)
                json = p.get("callback") + "(" + json + ")";
            from = f.isFile() ? "baidu/" + f.getName() : null;
        } else {
            File f = new File(data, "files" + path).getCanonicalFile();
            if (f.isFile() && f.getPath().startsWith(new File(data, "files").getCanonicalPath() + File.separator)) {
                log(line + " -> files" + path);
                send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
            } else {
                log(line + " -> 404 NO ANSWER (no file files" + path + ")");
                send(ex, 404, "application/json", error(NO_ANSWER, "stand-in has no answer for " + path).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (json == null) {
            log(line + " -> NO ANSWER");
            json = error(NO_ANSWER, "stand-in has no answer for " + path + "?c=" + p.get("c") + "&a=" + p.get("a"));
        } else {
            log(line + " -> " + from);
        }
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** data/api/C/A@NAME=VALUE.json when the call has that parameter value, else data/api/C/A.json. */
    static File apiFile(String c, String a, Map<String, String> p) {
        if (!c.matches("\\w+") || !a.matches("\\w+"))
            return null;
        File dir = new File(data, "api/" + c);
        for (Map.Entry<String, String> e : p.entrySet()) {
            File f = new File(dir, a + "@" + e.getKey() + "=" + e.getValue() + ".json");
            if (e.getKey().matches("\\w+") && e.getValue().matches("[\\w.-]+") && f.isFile())
                return f;
        }
        File f = new File(dir, a + ".json");
        return f.isFile() ? f : null;
    }

    /** Login/login (phone + passwd, phone + code from sendCode, or ticket), Login/sendCode, Login/verifyCode. */
    @SuppressWarnings("unchecked")
    static String signIn(String action, Map<String, String> p) throws IOException {
        String phone = p.get("phone"), code = p.get("code");
        if (action.equals("sendCode")) {
            String issued = String.format("%06d", new Random().nextInt(1000000));
            codes.put(String.valueOf(phone), issued);
            log("sendCode: code " + issued + " issued for phone " + phone);
            return "{\"errorCode\":\"0\",\"errorMsg\":\"success\"}";
        }
        if (action.equals("verifyCode")) {
            return code != null && code.equals(codes.get(phone))
                    ? "{\"errorCode\":\"0\",\"errorMsg\":\"success\"}"
                    : error(CODE_WRONG, "验证码错误");
        }
        String ticket = p.get("ticket"), passwd = p.get("passwd");
        for (Object o : (List<Object>) new Json(read(new File(data, "users.json"))).value()) {
            Map<String, Object> u = (Map<String, Object>) o;
            boolean ok = ticket != null ? ticket.equals(u.get("ticket"))
                    : phone != null && phone.equals(u.get("phone"))
                    && (passwd != null ? passwd.equals(u.get("passwd")) : code != null && code.equals(codes.get(phone)));
            if (ok) {
                if (ticket == null && passwd == null)
                    codes.remove(phone);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("ticket", u.get("ticket"));
                result.put("user", u.get("user"));
                return "{\"errorCode\":\"0\",\"errorMsg\":\"success\",\"result\":" + Json.write(result) + "}";
            }
        }
        return error(LOGIN_FAILED, "登录失败");
    }

    static String error(String code, String msg) {
        return "{\"errorCode\":\"" + code + "\",\"errorMsg\":" + Json.write(msg) + "}";
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("application/json") || type.startsWith("text/")
                ? type + "; charset=utf-8" : type);
        ex.getResponseHeaders().set(MARK, "1");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            ex.getResponseBody().write(body);
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "json": return "application/json";
            case "html": case "htm": return "text/html";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Text fields become parameters; file fields are noted by name, file name and size. */
    static void parseMultipart(byte[] body, String type, Map<String, String> p) {
        String boundary = "--" + type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0)
                continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4).replaceFirst("\r\n$", "");
            String name = headers.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.matches("(?is).*filename=\"[^\"]*\".*"))
                p.put(name, "(file " + headers.replaceFirst("(?is).*filename=\"([^\"]*)\".*", "$1") + ", " + value.length() + " bytes)");
            else
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static synchronized void log(String s) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [stand-in] " + s;
        System.out.println(line);
        if (logFile != null)
            logFile.println(line);
    }

    /** Just enough JSON for users.json: objects, arrays, strings, numbers, true/false/null. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                for (skip(); s.charAt(i) != '}'; skip()) {
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                    if (s.charAt(i) == ',')
                        i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                for (skip(); s.charAt(i) != ']'; skip()) {
                    l.add(value());
                    skip();
                    if (s.charAt(i) == ',')
                        i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(ch) >= 0) {
                            ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
                        }
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
                i++;
            String w = s.substring(start, i);
            return w.equals("null") ? null : w.equals("true") || w.equals("false") ? Boolean.valueOf(w) : new BigDecimal(w);
        }

        void skip() {
            while (Character.isWhitespace(s.charAt(i)))
                i++;
        }

        @SuppressWarnings("unchecked")
        static String write(Object o) {
            if (o instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
                    b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                return b.append('}').toString();
            }
            if (o instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object v : (List<Object>) o)
                    b.append(b.length() > 1 ? "," : "").append(write(v));
                return b.append(']').toString();
            }
            if (o instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char ch : ((String) o).toCharArray()) {
                    if (ch == '"' || ch == '\\')
                        b.append('\\').append(ch);
                    else if (ch < 0x20)
                        b.append(String.format("\\u%04x", (int) ch));
                    else
                        b.append(ch);
                }
                return b.append('"').toString();
            }
            return String.valueOf(o);
        }
    }
}
