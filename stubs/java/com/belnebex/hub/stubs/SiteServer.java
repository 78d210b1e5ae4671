/*
 * Stand-in of the sports-tips site, a WordPress site that can't be had here, for runs and tests on
 * this machine. GET /wp-json/acf/v3/posts/{id} answers {"id": id, "acf": fields}, the fields read
 * from {posts}/{id}.json; GET /wp-content/uploads/{name} answers the file {uploads}/{name}; 404
 * for anything it lacks. It listens where stubs/site.properties says.
 */
package com.belnebex.hub.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteServer {

    private static final Pattern POST = Pattern.compile("/wp-json/acf/v3/posts/(\\d+)");
    private static final Pattern UPLOAD = Pattern.compile("/wp-content/uploads/([\\w.-]+)");

    private final HttpServer server;

    public SiteServer(final File posts, final File uploads) throws IOException {
        server = HttpServer.create(new InetSocketAddress(SiteRedirect.setting("standin.address"),
                Integer.parseInt(SiteRedirect.setting("standin.port"))), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Matcher post = POST.matcher(path);
                Matcher upload = UPLOAD.matcher(path);
                File fieldsFile = post.matches() ? new File(posts, post.group(1) + ".json") : null;
                File uploadFile = upload.matches() ? new File(uploads, upload.group(1)) : null;
                byte[] body = null;
                if (fieldsFile != null && fieldsFile.isFile()) {
                    String fields = new String(Files.readAllBytes(fieldsFile.toPath()), StandardCharsets.UTF_8);
                    body = ("{\"id\": " + post.group(1) + ", \"acf\": " + fields + "}").getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                } else if (uploadFile != null && uploadFile.isFile()) {
                    body = Files.readAllBytes(uploadFile.toPath());
                    exchange.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(path));
                }
                if (body == null) {
                    // Anything it lacks gets a 404 with no body here, whereas a WordPress site
                    // answers an unknown /wp-json/ route with a JSON error body.
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
