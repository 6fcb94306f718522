// Stand-in for the promo/ad config servers the app calls (ads and local-ads endpoints):
// serves a folder's files on 127.0.0.1. Nothing is built in; answers come only from the folder.
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Each request path, stripped of leading slashes, is resolved against the normalized folder; a
 * result outside it, unparsable, or not a regular file gets a bodiless 404, and anything else is
 * read whole and sent with a type picked from its extension.
 */
public final class PromoServer {
    private PromoServer() {}

    public static HttpServer start(Path folder, int port) throws IOException {
        final Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange ex) throws IOException {
                try {
                    String path = ex.getRequestURI().getPath(); // decoded, without the query string
                    Path file;
                    try {
                        file = root.resolve(path == null ? "" : path.replaceFirst("^/+", "")).normalize();
                    } catch (InvalidPathException e) {
                        file = null;
                    }
                    if (file == null || !file.startsWith(root) || !Files.isRegularFile(file)) {
                        ex.sendResponseHeaders(404, -1);
                        return;
                    }
                    byte[] body = Files.readAllBytes(file);
                    ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
                    ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                    if (body.length > 0) {
                        OutputStream out = ex.getResponseBody();
                        out.write(body);
                    }
                } finally {
                    ex.close();
                }
            }
        });
        server.setExecutor(null); // default: the dispatcher thread handles requests, and stop(0) ends it
        server.start();
        return server;
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".php") || n.endsWith(".json")) return "application/json";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length != 2) {
            System.err.println("usage: PromoServer <folder> <port>");
            System.exit(2);
        }
        HttpServer server = start(java.nio.file.Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
        Thread.currentThread().join(); // block until killed
    }
}
