/*
 * Stand-in for the wallpaper server's feedback page (the real server cannot be had).
 * Takes `content` (form body of a POST, or the query of a GET), appends it as one line to
 * dataDir/feedback.txt and answers "ok"; an empty content answers 400.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class FeedbackHandler implements HttpHandler {
    private final File file;

    public FeedbackHandler(File dataDir) {
        file = new File(dataDir, "feedback.txt");
    }

    public void handle(HttpExchange ex) throws IOException {
        String form = "POST".equals(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : ex.getRequestURI().getRawQuery();
        String content = "";
        for (String pair : form == null ? new String[0] : form.split("&")) {
            if (pair.startsWith("content=")) {
                content = URLDecoder.decode(pair.substring(8), "UTF-8").replace('\n', ' ').trim();
            }
        }
        if (content.isEmpty()) {
            WallpaperServer.send(ex, 400, "text/plain", "empty".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write((content + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        WallpaperServer.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }
}
