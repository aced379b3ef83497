// Stand-in for the customer time zone service (DCAS): an HTTPS server on 127.0.0.1:443 that answers
// GET /getCustomerTimezone for the device types listed in a preferences file, one line each:
// <device type> = <countryCode> <localTimeOffsetInMillis>. Its key comes from the JVM's
// javax.net.ssl.keyStore setting (dcas.p12 beside this file).
package dcas;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.net.ssl.SSLServerSocketFactory;

public class DcasServer implements Closeable {

    private final File preferences;
    private final ServerSocket serverSocket;
    private final Thread thread;

    /** Listens on 127.0.0.1:443 and answers from the preferences file, read again for each request. */
    public DcasServer(File preferences) throws IOException {
        this.preferences = preferences;
        serverSocket = SSLServerSocketFactory.getDefault().createServerSocket(443, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "dcas");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                }
                respond(socket.getOutputStream(), requestLine);
            } catch (IOException e) {
                // The socket was closed or the client went away; the loop ends once the server is closed.
            }
        }
    }

    private void respond(OutputStream out, String requestLine) throws IOException {
        String status = "404 Not Found";
        String body = "";
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length == 3 && parts[0].equals("GET")) {
            URI uri = URI.create(parts[1]);
            String entry = uri.getPath().equals("/getCustomerTimezone")
                ? lookUp(query(uri.getRawQuery(), "devicetype")) : null;
            if (entry != null) {
                String[] fields = entry.trim().split("\\s+", 2);
                status = "200 OK";
                body = "{\"countryCode\": \"" + fields[0] + "\""
                    + (fields.length > 1 ? ", \"localTimeOffsetInMillis\": \"" + fields[1] + "\"" : "") + "}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
            + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.flush();
        out.write(bytes);
        out.flush();
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private String lookUp(String deviceType) throws IOException {
        if (deviceType == null) {
            return null;
        }
        Properties devices = new Properties();
        try (FileInputStream in = new FileInputStream(preferences)) {
            devices.load(in);
        }
        return devices.getProperty(deviceType);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        // The port is free only once the thread in accept() has left it.
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
