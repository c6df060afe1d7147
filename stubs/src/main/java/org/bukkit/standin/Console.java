// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The stand-in server's console: the server in the working directory with the plug-in loaded, standard input's lines
 * handled one a tick (ticks go on while no line comes); "stop" or the end of the input stops it.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = new StandInServer(new File(System.getProperty("user.dir")), System.out);
        server.loadPlugin();
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(Optional.of(line));
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(Optional.empty());
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            Optional<String> line = lines.poll();
            if (line == null) {
                server.tick(1);
            } else if (line.isEmpty() || line.get().trim().equals("stop")) {
                break;
            } else {
                server.line(line.get());
            }
        }
        server.stop();
    }
}
