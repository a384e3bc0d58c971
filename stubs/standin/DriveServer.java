/*
 * Stand-in for the Google Drive v3 REST API. It is not Google Drive: it is a small local server,
 * written for this app's Google backup screen, that serves for real only the calls that screen
 * makes:
 *   GET  /drive/v3/files?q=name='...'             list, filtered by name
 *   POST /upload/drive/v3/files?uploadType=multipart   create (JSON metadata part, then content)
 *   POST /upload/drive/v3/files/{id}?uploadType=media  update content, with
 *        X-HTTP-Method-Override: PATCH (a real PATCH is taken too)
 *   GET  /drive/v3/files/{id}?alt=media           download content
 * Files are kept in memory for as long as the server runs. A request without
 * "Authorization: Bearer <token>" gets 401. It listens on the loopback address only.
 *
 * Start it by itself (after mvn compile):  java -cp target/classes standin.DriveServer 8099
 * then set the preference "driveUrl" to http://127.0.0.1:8099 . Tests call start(0) and port().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriveServer {

    static final Pattern JSON_NAME = Pattern.compile("\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    static final Pattern QUERY_NAME = Pattern.compile("name\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'");

    /** One stored file: its name and its content. */
    static class DriveFile {
        String name;
        byte[] content;

        DriveFile(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }
    }

    HttpServer server;
    final Map<String, DriveFile> files = new LinkedHashMap<>();
    int nextId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        DriveServer drive = start(port);
        System.out.println("Drive stand-in listening on http://127.0.0.1:" + drive.port());
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static DriveServer start(int port) throws IOException {
        DriveServer drive = new DriveServer();
        drive.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        drive.server.createContext("/", drive::handle);
        drive.server.start();
        return drive;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token is accepted in this stub, unlike Google Drive, which
            // checks the token and answers 401 when it is invalid or expired.
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                reply(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}");
                return;
            }

            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null) {
                method = override.toUpperCase();
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());

            if ("GET".equals(method) && path.equals("/drive/v3/files")) {
                list(exchange, query.get("q"));
            } else if ("GET".equals(method) && path.startsWith("/drive/v3/files/") && "media".equals(query.get("alt"))) {
                download(exchange, path.substring("/drive/v3/files/".length()));
            } else if ("POST".equals(method) && path.equals("/upload/drive/v3/files") && "multipart".equals(query.get("uploadType"))) {
                create(exchange, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else if ("PATCH".equals(method) && path.startsWith("/upload/drive/v3/files/") && "media".equals(query.get("uploadType"))) {
                update(exchange, path.substring("/upload/drive/v3/files/".length()), body);
            } else {
                reply(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not served by the stand-in\"}}");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"" + escape(String.valueOf(e.getMessage())) + "\"}}");
        }
    }

    /**
     * Only a name='...' clause of q is honoured here; other clauses such as trashed=false are
     * ignored, unlike Drive, which applies the whole query. Every match comes back in one response
     * with no nextPageToken, unlike Drive, which pages its results.
     */
    synchronized void list(HttpExchange exchange, String q) throws IOException {
        String wanted = null;
        if (q != null) {
            Matcher m = QUERY_NAME.matcher(q);
            if (m.find()) {
                wanted = m.group(1).replace("\\'", "'");
            }
        }
        StringBuilder json = new StringBuilder("{\"files\":[");
        boolean first = true;
        for (Map.Entry<String, DriveFile> entry : files.entrySet()) {
            if (wanted != null && !wanted.equals(entry.getValue().name)) continue;
            if (!first) json.append(',');
            json.append(fileJson(entry.getKey(), entry.getValue()));
            first = false;
        }
        json.append("]}");
        reply(exchange, 200, json.toString());
    }

    synchronized void download(HttpExchange exchange, String id) throws IOException {
        DriveFile file = files.get(id);
        if (file == null) {
            reply(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + escape(id) + "\"}}");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        send(exchange, 200, file.content);
    }

    /** A multipart/related body: the first part is the JSON metadata, the second the content. */
    synchronized void create(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) throw new IllegalArgumentException("multipart body without a boundary");
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

        int first = indexOf(body, delimiter, 0);
        int second = indexOf(body, delimiter, first + delimiter.length);
        int end = indexOf(body, delimiter, second + delimiter.length);
        if (first < 0 || second < 0 || end < 0) throw new IllegalArgumentException("multipart body needs two parts");

        String metadata = new String(partContent(body, first + delimiter.length, second), StandardCharsets.UTF_8);
        Matcher m = JSON_NAME.matcher(metadata);
        String name = m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "Untitled";
        byte[] content = partContent(body, second + delimiter.length, end);

        // Ids here are "file1", "file2" and so on, counted from 1 per run, unlike the opaque ids
        // that Drive assigns.
        String id = "file" + (nextId++);
        DriveFile file = new DriveFile(name, content);
        files.put(id, file);
        reply(exchange, 200, fileJson(id, file));
    }

    synchronized void update(HttpExchange exchange, String id, byte[] body) throws IOException {
        DriveFile file = files.get(id);
        if (file == null) {
            reply(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + escape(id) + "\"}}");
            return;
        }
        file.content = body;
        reply(exchange, 200, fileJson(id, file));
    }

    /** The bytes of one part, between the end of its headers and the CRLF before the next delimiter. */
    static byte[] partContent(byte[] body, int start, int nextDelimiter) {
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headersEnd < 0 || headersEnd > nextDelimiter) throw new IllegalArgumentException("part without headers");
        int from = headersEnd + 4;
        int to = nextDelimiter - 2;
        byte[] content = new byte[Math.max(0, to - from)];
        System.arraycopy(body, from, content, 0, content.length);
        return content;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String fileJson(String id, DriveFile file) {
        // Only kind, id and name are returned, and any fields parameter is ignored. Drive's
        // default file response also carries mimeType.
        return "{\"kind\":\"drive#file\",\"id\":\"" + escape(id) + "\",\"name\":\"" + escape(file.name) + "\"}";
    }

    static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
