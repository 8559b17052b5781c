// Stand-in for the game server: a small HTTP server on this machine over a folder. It serves the
// folder's files and its index.html at "/", lists the files under sound/ at
// game/manageapi/filelist, answers a POST with the file at its path, sets a session cookie and
// prints each request.
package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

public class GameServer {
    private final File folder;
    private final PrintStream log;
    private final HttpServer server;

    /** Port 0 takes a free one. */
    public GameServer(File folder, int port, PrintStream log) throws IOException {
        this.folder = folder;
        this.log = log;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, with its trailing slash. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        log.println(exchange.getRequestMethod() + " " + path + " Cookie: " + cookie
                + " User-Agent: " + exchange.getRequestHeaders().getFirst("User-Agent") + " Body: " + body);
        if (cookie == null || !cookie.contains("session=")) {
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
        }
        byte[] reply;
        File file = new File(folder, path.equals("/") ? "index.html" : path.substring(1));
        if (path.equals("/game/manageapi/filelist")) {
            reply = fileList().getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
            reply = Files.readAllBytes(file.toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The files under sound/: download URL, name, size in bytes and a version from the content. */
    private String fileList() throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        File[] files = new File(folder, "sound").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                byte[] content = Files.readAllBytes(file.toPath());
                CRC32 crc = new CRC32();
                crc.update(content);
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("first", url() + "sound/" + file.getName());
                entry.put("second", file.getName());
                entry.put("third", String.valueOf(content.length));
                entry.put("fourth", Long.toHexString(crc.getValue()));
                list.add(entry);
            }
        }
        return new Gson().toJson(list);
    }
}
