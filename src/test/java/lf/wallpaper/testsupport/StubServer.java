/*
 * Runs the wallpaper test server in a separate JVM process. It compiles stubs/server/src with
 * javac once, launches WallpaperServer on a free local port over a data folder, and waits for a
 * "listening" line before returning the address. The compiled classes folder and the shared
 * server's address are both kept in system properties, so every sandbox in the JVM reuses them.
 * use then writes an address into the app's preferences.
 */
package lf.wallpaper.testsupport;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Starts the stand-in wallpaper server (stubs/server) as its own process, the way README runs it. */
public final class StubServer {
    /**
     * The system property key that holds the shared server's host:port.
     */
    private static final String SHARED = "stubserver.shared";

    private StubServer() {
    }

    /** The one server of this JVM over stubs/server/data; returns "127.0.0.1:PORT". */
    public static synchronized String start() {
        // kept in a system property: Robolectric may load this class once per sandbox
        String host = System.getProperty(SHARED);
        if (host == null) {
            // This relative path resolves against the working directory.
            host = start(new File("stubs/server/data"));
            System.setProperty(SHARED, host);
        }
        return host;
    }

    /** A separate server over the given data folder, on its own port; returns "127.0.0.1:PORT". */
    public static synchronized String start(File dataDir) {
        try {
            String classes = System.getProperty("stubserver.classes");
            // Compiles only on the first call in the JVM; later servers reuse the same classes
            // folder.
            if (classes == null) {
                classes = Files.createTempDirectory("stubserver").toString();
                List<String> cmd = new ArrayList<>();
                cmd.add(tool("javac"));
                cmd.add("-d");
                cmd.add(classes);
                for (File f : new File("stubs/server/src").listFiles()) {
                    if (f.getName().endsWith(".java")) cmd.add(f.getPath());
                }
                Process javac = new ProcessBuilder(cmd).inheritIO().start();
                // A non-zero exit from javac stops here; the compiler output has already gone to
                // this process's console through inheritIO.
                if (javac.waitFor() != 0) throw new IllegalStateException("stub server does not compile");
                System.setProperty("stubserver.classes", classes);
            }
            int port;
            // Port 0 asks the OS for a free port; the socket is closed so the server process can
            // bind it.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            final Process p = new ProcessBuilder(tool("java"), "-cp", classes, "WallpaperServer",
                    String.valueOf(port), dataDir.getAbsolutePath()).redirectErrorStream(true).start();
            // Kills the server process when this JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            String line = r.readLine();
            // Skips startup output until a line mentions listening; end of stream (null) means the
            // process exited first.
            while (line != null && !line.contains("listening")) {
                line = r.readLine();
            }
            if (line == null) {
                throw new IllegalStateException("stub server did not start");
            }
            // Keeps reading the server's merged output so its pipe never fills and blocks the
            // server; as a daemon thread it does not keep the JVM alive.
            Thread drain = new Thread(() -> {
                try {
                    while (r.readLine() != null) { }
                } catch (Exception ignored) { }
            });
            drain.setDaemon(true);
            drain.start();
            return "127.0.0.1:" + port;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app at the server: the "settings" preference server_host. */
    public static void use(Context context, String hostPort) {
        // commit writes synchronously, so the host is stored before the caller goes on.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_host", hostPort).commit();
    }

    private static String tool(String name) {
        File f = new File(System.getProperty("java.home"), "bin/" + name);
        // Prefers the running JDK's own tool and falls back to the bare name, which is then looked
        // up on PATH.
        return f.canExecute() ? f.getPath() : name;
    }
}
