/*
 * The game's server stand-in: not the game's server, which is not to be had. An HTTP server on
 * 127.0.0.1 that answers every GET with the fix-list XML file it is given (404 when the file is
 * missing). The program's URL stays as it is; the JVM's http.proxyHost=127.0.0.1 and
 * http.proxyPort=PORT point it here.
 *
 *     java stubs/FixListServer.java PORT FILE
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FixListServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = create(Integer.parseInt(args[0]), Paths.get(args[1]));
        server.start();
        System.out.println("Serving " + args[1] + " at http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * The server, bound but not started: the caller starts it.
     */
    public static HttpServer create(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        return server;
    }
}
