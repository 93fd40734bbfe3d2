/*
 * Stand-in for the web service behind the programs' URLs (update check, ads,
 * feedback, ad images), which is not to be had here. The programs reach it
 * through the JVM's http.proxyHost/http.proxyPort settings, so their URLs stay
 * as written; it answers by path, whatever the method:
 *   .../api/a.php  the ad record it was given ("TYPE|content|link"), else an empty body
 *   .../api/f.php  appends the decoded form fields to the feedback file, answers 200
 *   any other path the file of that name from the image folder, 404 when missing
 * Every answer carries Content-Length.
 *
 * Usage: WebService <port> <ad record, "" for none> <image folder> <feedback file>
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

public class WebService {

    private final HttpServer server;
    private final String adRecord;
    private final File images;
    private final File feedback;
    private final List<String> received = new Vector<String>();

    public WebService(int port, String adRecord, File images, File feedback) throws IOException {
        this.adRecord = adRecord == null ? "" : adRecord;
        this.images = images;
        this.feedback = feedback;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Each request received so far, as "path?body". */
    public List<String> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        received.add(path + "?" + body);
        int status = 200;
        byte[] reply = new byte[0];
        if (path.endsWith("/api/a.php")) {
            reply = adRecord.getBytes("UTF-8");
        } else if (path.endsWith("/api/f.php")) {
            appendFeedback(body);
        } else {
            File file = new File(images, path.substring(path.lastIndexOf('/') + 1));
            if (images != null && file.isFile()) {
                reply = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private synchronized void appendFeedback(String body) throws IOException {
        StringBuilder line = new StringBuilder();
        for (String field : body.split("&")) {
            int eq = field.indexOf('=');
            String name = eq < 0 ? field : field.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(field.substring(eq + 1), "UTF-8");
            line.append(line.length() == 0 ? "" : " ").append(name).append('=').append(value);
        }
        Writer out = new FileWriter(feedback, true);
        out.write(line + "\n");
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        WebService service = new WebService(Integer.parseInt(args[0]), args[1], new File(args[2]), new File(args[3]));
        System.out.println("web service stand-in on 127.0.0.1:" + service.getPort());
    }
}
