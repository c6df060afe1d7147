/*
 * Checks the update notice by serving a version file from a local HTTP server and restarting the
 * plugin pointed at it. An op who joins is told of a newer version. Nothing is fetched when checks
 * are off.
 */
package cz.lannovia.shulkerbox;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UpdateCheckTest extends StandInTest {
    /**
     * Counts answered requests. The handler runs on the HTTP server's thread, so an atomic counter
     * is used.
     */
    private final AtomicInteger asked = new AtomicInteger();
    private HttpServer http;

    /**
     * Starts the HTTP server on a free port and rewrites check-for-updates and update-url in
     * config.yml. It then restarts with a fresh output buffer. It waits for the first request, up
     * to 40 single waits, then 5 more so the result can be handled.
     */
    private ByteArrayOutputStream restartServing(String version, boolean check) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/version.txt", exchange -> {
            byte[] body = version.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The count rises only after the body is sent, so a nonzero count means the response
            // was delivered.
            asked.incrementAndGet();
        });
        http.start();
        Path config = dataFile("config.yml").toPath();
        Files.writeString(config, Files.readString(config).replace("check-for-updates: true", "check-for-updates: " + check)
                .replaceAll("update-url: .*", "update-url: http://127.0.0.1:" + http.getAddress().getPort() + "/version.txt"));
        server.stop();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        server = new StandInServer(dir.toFile(), new PrintStream(out, true, UTF_8));
        plugin = (ShulkerBoxPlugin) server.loadPlugin();
        for (int i = 0; i < 40 && asked.get() == 0; i++) server.line("wait 1");
        server.line("wait 5");
        return out;
    }

    @AfterEach
    void stopHttp() {
        if (http != null) http.stop(0);
    }

    @Test
    void opWhoJoinsIsToldOfTheNewerVersion() throws IOException {
        ByteArrayOutputStream out = restartServing("1.2.0\n", true);
        server.line("join Steve op");
        server.line("join Alex");
        assertEquals(1, asked.get());
        String said = out.toString(UTF_8);
        assertTrue(said.contains("[Steve] [ShulkerBox] There is an update available: 1.2.0 (you have 1.0.0)"), said);
        // A non-op who joins gets no notice.
        assertFalse(said.contains("[Alex]"), said);
    }

    @Test
    void noNoticeForTheSameVersionOrWithChecksOff() throws IOException {
        // A leading space and trailing newline around 1.0.0 still count as the same version.
        ByteArrayOutputStream out = restartServing(" 1.0.0\n", true);
        server.line("join Steve op");
        assertEquals(1, asked.get());
        assertFalse(out.toString(UTF_8).contains("update"));
        http.stop(0);
        asked.set(0);
        // The first HTTP server is stopped and the counter reset, so this round counts only new
        // requests.
        out = restartServing("2.0.0", false);
        server.line("join Steve op");
        assertEquals(0, asked.get());
        assertFalse(out.toString(UTF_8).contains("update"));
    }
}
