/*
 * Stand-in for the wallpaper server's update check (part of the wallpaper server, which cannot be
 * had). GET /GetLiveWallpaperUpdate.xml?product=NAME reads dataDir/update.xml on every request and
 * answers the newest version listed for that product, with the url of its file under /files/:
 *   <update><version code="2" name="1.1" url="http://HOST/files/x.apk"/></update>
 * and <update/> when the product has none.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateHandler implements HttpHandler {
    private final File data;

    public UpdateHandler(File dataDir) {
        data = new File(dataDir, "update.xml");
    }

    public void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String product = "";
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("product=")) product = pair.substring("product=".length());
        }
        Element newest = null;
        try {
            NodeList versions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data)
                    .getElementsByTagName("version");
            for (int i = 0; i < versions.getLength(); i++) {
                Element v = (Element) versions.item(i);
                if (product.equals(v.getAttribute("product")) && (newest == null
                        || Integer.parseInt(v.getAttribute("code")) > Integer.parseInt(newest.getAttribute("code")))) {
                    newest = v;
                }
            }
        } catch (Exception e) {
            WallpaperServer.send(ex, 500, "text/plain", ("bad " + data + ": " + e).getBytes("UTF-8"));
            return;
        }
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>";
        if (newest != null) {
            String host = ex.getRequestHeaders().getFirst("Host");
            body += "<version code=\"" + newest.getAttribute("code") + "\" name=\"" + newest.getAttribute("name")
                    + "\" url=\"http://" + host + "/files/" + newest.getAttribute("file") + "\"/>";
        }
        WallpaperServer.send(ex, 200, "text/xml; charset=utf-8", (body + "</update>\n").getBytes("UTF-8"));
    }
}
