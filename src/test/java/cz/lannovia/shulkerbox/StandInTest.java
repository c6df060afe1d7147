package cz.lannovia.shulkerbox;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in on the stand-in server as a server does (plugin.yml, onLoad, onEnable) and drives it by console lines.
 */
abstract class StandInTest {
    @TempDir
    Path dir;
    protected StandInServer server;
    protected ShulkerBoxPlugin plugin;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Characters of output already returned by run, so each call returns only what came after.
     */
    private int read;

    @BeforeEach
    void startServer() {
        server = new StandInServer(dir.toFile(), new PrintStream(output, true, UTF_8));
        plugin = (ShulkerBoxPlugin) server.loadPlugin();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * Stops the server and starts a new one on the same data folder, running the lines before the plug-in is enabled.
     */
    protected void restart(String... linesBeforeEnable) {
        server.stop();
        // This is the same buffer as before, so the read offset stays valid across the restart.
        server = new StandInServer(dir.toFile(), new PrintStream(output, true, UTF_8));
        // These lines run before loadPlugin, so the plug-in sees their effects when it enables.
        for (String line : linesBeforeEnable) {
            server.line(line);
        }
        plugin = (ShulkerBoxPlugin) server.loadPlugin();
    }

    /**
     * Runs console lines, one a tick, and returns what they printed.
     */
    protected String run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
        String all = output.toString(UTF_8);
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    protected File dataFile(String path) {
        return new File(dir.toFile(), "plugins/eShulkerBox/" + path);
    }

    /**
     * Sets a top-level key of a data-folder YAML file (the line {@code key: ...}) and reloads the plug-in.
     */
    protected void setOption(String file, String key, String value) throws IOException {
        Path path = dataFile(file).toPath();
        // (?m) lets ^ and $ match at each line. The key is a regex and the value a replacement
        // string, so neither may hold regex or $ characters. A key with no line leaves the file as
        // it was.
        Files.writeString(path, Files.readString(path).replaceAll("(?m)^" + key + ":.*$", key + ": " + value));
        run("esb reload");
    }

    protected Player player(String name) {
        return Bukkit.getPlayerExact(name);
    }
}
