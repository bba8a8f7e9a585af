/*
 * Stand-in for the wallpaper server the app talks to (the real one cannot be had).
 * Serves the group list, the newest/hot lists (paged and filtered from the catalogue in the data
 * folder), likes, the update check, feedback and the static files (previews, wallpaper zips).
 * Start: javac -d <tmp> stubs/server/src/*.java && java -cp <tmp> WallpaperServer <port> <dataDir>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class WallpaperServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data").getAbsoluteFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CatalogueHandler catalogue = new CatalogueHandler(dataDir);
        server.createContext("/GetLiveWallpaperClassXml.xml", catalogue);
        server.createContext("/GetDownloadXmlLiveWallpaper.xml", catalogue);
        server.createContext("/GetHotLiveWallpaperDownload.xml", catalogue);
        server.createContext("/likeCountLiveWallpaper.html", catalogue);
        server.createContext("/GetLiveWallpaperUpdate.xml", new UpdateHandler(dataDir));
        server.createContext("/feedback.html", new FeedbackHandler(dataDir));
        server.createContext("/files/", new FilesHandler(new File(dataDir, "files")));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("WallpaperServer listening on 127.0.0.1:" + port + " data " + dataDir);
    }

    /** Sends a whole answer with its status. */
    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Files under dataDir/files, by the path after /files/. */
    static class FilesHandler implements HttpHandler {
        private final File root;

        FilesHandler(File root) {
            this.root = root;
        }

        public void handle(HttpExchange ex) throws IOException {
            String rel = ex.getRequestURI().getPath().substring("/files/".length());
            File f = new File(root, rel);
            if (rel.contains("..") || !f.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            String type = rel.endsWith(".jpg") ? "image/jpeg" : rel.endsWith(".png") ? "image/png"
                    : rel.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        }
    }
}
