/*
 * Stand-in for the product's server (it can't be had): exports a service object over HTTP with
 * Spring's HttpInvoker exporter on the JDK's HTTP server, on 127.0.0.1, and lets in only the user
 * and password it is given (HTTP basic authentication, as the client's proxies send it).
 */
package jumpserver;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

public final class HttpInvokerServer {

    private HttpInvokerServer() {
    }

    /** Starts a server on a free loopback port with the service at path. */
    public static HttpServer start(Object service, Class<?> serviceInterface, String path, final String user,
            final String password) throws IOException {
        SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
        exporter.setService(service);
        exporter.setServiceInterface(serviceInterface);
        exporter.afterPropertiesSet();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exporter).setAuthenticator(new BasicAuthenticator("jump") {
            public boolean checkCredentials(String givenUser, String givenPassword) {
                return user.equals(givenUser) && password.equals(givenPassword);
            }
        });
        server.start();
        return server;
    }
}
