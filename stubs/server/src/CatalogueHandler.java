/*
 * Stand-in for the wallpaper server's catalogue (part of the wallpaper server, which cannot be had).
 * Reads dataDir/catalogue.xml on every request and answers:
 *   /GetLiveWallpaperClassXml.xml                 groups: <list><data id name/>...</list>
 *   /GetDownloadXmlLiveWallpaper.xml?pageNum&packNumForOnePage[&classId]
 *                                                 newest first (lasttime, then id), one group with classId
 *   /GetHotLiveWallpaperDownload.xml?pageNum&packNumForOnePage
 *                                                 most downloaded first
 *   /likeCountLiveWallpaper.html?id&imei          adds a like (kept while the server runs)
 * A list page is <list total page> with one <sub> per wallpaper in description.xml's format plus
 * <alike count/>, <source url/> and <preview small big/>; a page past the end is an empty list.
 * Bad parameters answer 400, an unknown id 404, an unreadable catalogue 500.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CatalogueHandler implements HttpHandler {
    private final File catalogue;
    private final Map<String, Integer> likes = new ConcurrentHashMap<>();

    public CatalogueHandler(File dataDir) {
        catalogue = new File(dataDir, "catalogue.xml");
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        NodeList groups, wallpapers;
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalogue).getDocumentElement();
            groups = root.getElementsByTagName("group");
            wallpapers = root.getElementsByTagName("wallpaper");
        } catch (Exception e) {
            reply(ex, 500, "catalogue unreadable: " + e.getMessage());
            return;
        }
        if (path.endsWith("/GetLiveWallpaperClassXml.xml")) {
            StringBuilder sb = new StringBuilder("<list>\n");
            for (int i = 0; i < groups.getLength(); i++) {
                Element g = (Element) groups.item(i);
                sb.append("<data id=\"").append(esc(g.getAttribute("id"))).append("\" name=\"")
                        .append(esc(g.getAttribute("name"))).append("\"/>\n");
            }
            xml(ex, sb.append("</list>\n"));
        } else if (path.endsWith("/likeCountLiveWallpaper.html")) {
            String id = q.get("id");
            if (find(wallpapers, id) == null) {
                reply(ex, 404, "no wallpaper " + id);
                return;
            }
            likes.merge(id, 1, Integer::sum);
            reply(ex, 200, String.valueOf(likeCount(find(wallpapers, id))));
        } else {
            int page, size;
            try {
                page = Integer.parseInt(q.get("pageNum"));
                size = Integer.parseInt(q.get("packNumForOnePage"));
            } catch (NumberFormatException e) {
                page = size = 0;
            }
            if (page < 1 || size < 1) {
                reply(ex, 400, "pageNum and packNumForOnePage must be positive numbers");
                return;
            }
            boolean hot = path.endsWith("/GetHotLiveWallpaperDownload.xml");
            String classId = hot ? null : q.get("classId");
            List<Element> list = new ArrayList<>();
            for (int i = 0; i < wallpapers.getLength(); i++) {
                Element w = (Element) wallpapers.item(i);
                if (classId == null || classId.equals(w.getAttribute("group"))) list.add(w);
            }
            Comparator<Element> newest = Comparator.comparing((Element w) -> w.getAttribute("lasttime"))
                    .thenComparing(w -> w.getAttribute("id"));
            Collections.sort(list, hot ? Comparator.comparingInt((Element w) -> number(w, "downloads"))
                    .thenComparing(newest).reversed() : newest.reversed());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
            StringBuilder sb = new StringBuilder("<list total=\"" + list.size() + "\" page=\"" + page + "\">\n");
            long from = (long) (page - 1) * size;
            for (long i = from; i < Math.min(list.size(), from + size); i++) {
                sub(sb, list.get((int) i), base);
            }
            xml(ex, sb.append("</list>\n"));
        }
    }

    private void sub(StringBuilder sb, Element w, String base) {
        sb.append("<sub><prjocet id=\"").append(esc(w.getAttribute("id")))
                .append("\" groupid=\"").append(esc(w.getAttribute("group")))
                .append("\" name=\"").append(esc(w.getAttribute("description")))
                .append("\" icon_title=\"").append(esc(w.getAttribute("name"))).append("\"/>")
                .append("<author authorname=\"").append(esc(w.getAttribute("author"))).append("\"/>")
                .append("<secretword key=\"").append(esc(w.getAttribute("key"))).append("\"/>")
                .append("<integral paypoint=\"").append(number(w, "paypoint")).append("\"/>")
                .append("<version workversion=\"").append(esc(w.getAttribute("version"))).append("\"/>")
                .append("<capacity worksize=\"").append(esc(w.getAttribute("size"))).append("\"/>")
                .append("<lasttime modification=\"").append(esc(w.getAttribute("lasttime"))).append("\"/>")
                .append("<download time=\"").append(number(w, "downloads")).append("\"/>")
                .append("<bgstyle stylechange=\"").append(number(w, "bgstyle")).append("\"/>")
                .append("<alike count=\"").append(likeCount(w)).append("\"/>")
                .append("<source url=\"").append(esc(base + w.getAttribute("package"))).append("\"/>")
                .append("<preview small=\"").append(esc(base + w.getAttribute("small")))
                .append("\" big=\"").append(esc(base + w.getAttribute("big"))).append("\"/></sub>\n");
    }

    private int likeCount(Element w) {
        return number(w, "likes") + likes.getOrDefault(w.getAttribute("id"), 0);
    }

    private static Element find(NodeList wallpapers, String id) {
        for (int i = 0; id != null && i < wallpapers.getLength(); i++) {
            if (id.equals(((Element) wallpapers.item(i)).getAttribute("id"))) return (Element) wallpapers.item(i);
        }
        return null;
    }

    private static int number(Element w, String name) {
        try {
            return Integer.parseInt(w.getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void xml(HttpExchange ex, StringBuilder body) throws IOException {
        WallpaperServer.send(ex, 200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + body).getBytes("UTF-8"));
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        WallpaperServer.send(ex, code, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
    }
}
