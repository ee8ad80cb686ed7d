/*
 * Stand-in for the game's web server and the holiday service, for runs on this machine. It
 * listens on 127.0.0.1 and makes itself the JVM's HTTP proxy, so the hosts that the code names
 * stay as they are and every plain-HTTP request reaches it. It serves:
 *   /api/privacy/669/<channel>/user_agreement.txt and user_privacy.txt from privacy/<channel>/
 *     under its folder (404 when the file is missing);
 *   /api/select_server/<channel>/role_info.php?roleId=..&serverId=..&userId=.. from roles.csv
 *     under its folder (a role that is not listed has no anti-addiction);
 *   /api/holiday/info/<yyyy-MM-dd>: the weekday of that date, and whether it is a weekend.
 * It is a plain socket server because the app puts JSON into a query unencoded.
 */
package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer implements Closeable {

    private static final Pattern PRIVACY = Pattern.compile("/api/privacy/669/([^/]+)/(user_agreement\\.txt|user_privacy\\.txt)");
    private static final Pattern ROLE_INFO = Pattern.compile("/api/select_server/[^/]+/role_info\\.php");
    private static final Pattern HOLIDAY = Pattern.compile("/api/holiday/info/([^/]+)");

    private final Path dir;
    private final ServerSocket socket;
    private final Thread thread;

    /** Starts the server on data from dir (privacy/ and roles.csv) and points HTTP at it. */
    public static GameServer start(Path dir) throws IOException {
        return new GameServer(dir);
    }

    private GameServer(Path dir) throws IOException {
        this.dir = dir;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        thread = new Thread(this::serve, "game-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops listening; the proxy setting stays, so later requests find no server. */
    @Override
    public void close() throws IOException {
        socket.close();
        try {
            // the port is free only once the thread has left accept
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException | JSONException e) {
                // the client went away, or the server was closed
            }
        }
    }

    private void handle(Socket client) throws IOException, JSONException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        String header;
        long length = 0;
        while ((header = in.readLine()) != null && !header.isEmpty()) {
            // only the body's length is needed, to read the body before answering
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Long.parseLong(header.substring("content-length:".length()).trim());
            }
        }
        in.skip(length);
        if (requestLine == null) {
            return;
        }
        // GET http://host/path?query HTTP/1.1 (through a proxy) or GET /path?query HTTP/1.1
        String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', "http://".length());
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int mark = target.indexOf('?');
        String path = mark < 0 ? target : target.substring(0, mark);
        String query = mark < 0 ? "" : target.substring(mark + 1);

        Matcher matcher;
        if ((matcher = PRIVACY.matcher(path)).matches()) {
            Path file = dir.resolve("privacy").resolve(matcher.group(1)).resolve(matcher.group(2));
            if (Files.isRegularFile(file)) {
                respond(client, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            } else {
                respond(client, 404, "not found");
            }
        } else if (ROLE_INFO.matcher(path).matches()) {
            respond(client, 200, roleInfo(parseQuery(query)).toString());
        } else if ((matcher = HOLIDAY.matcher(path)).matches()) {
            try {
                LocalDate date = LocalDate.parse(matcher.group(1));
                DayOfWeek day = date.getDayOfWeek();
                JSONObject holiday = new JSONObject()
                        .put("date", date.toString())
                        .put("week", day.getValue())
                        .put("holiday", day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY);
                respond(client, 200, holiday.toString());
            } catch (DateTimeException e) {
                respond(client, 400, "bad date");
            }
        } else {
            respond(client, 404, "not found");
        }
    }

    /** roles.csv: serverId,roleId,roleName,onLineTimeTotal,todayOnLineTime,isOpenAntiAddiction */
    private JSONObject roleInfo(Map<String, String> query) throws IOException, JSONException {
        String roleId = query.getOrDefault("roleId", "");
        String serverId = query.getOrDefault("serverId", "");
        JSONObject info = new JSONObject()
                .put("roleId", roleId)
                .put("roleName", "")
                .put("onLineTimeTotal", 0)
                .put("todayOnLineTime", 0)
                .put("isOpenAntiAddiction", 0);
        List<String> lines = Files.readAllLines(dir.resolve("roles.csv"), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] field = line.split(",");
            if (field.length == 6 && field[0].equals(serverId) && field[1].equals(roleId)) {
                info.put("roleName", field[2])
                        .put("onLineTimeTotal", Long.parseLong(field[3]))
                        .put("todayOnLineTime", Long.parseLong(field[4]))
                        .put("isOpenAntiAddiction", Integer.parseInt(field[5]));
            }
        }
        return info;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return values;
    }

    private static void respond(Socket client, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        OutputStream out = client.getOutputStream();
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
