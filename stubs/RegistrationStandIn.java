// Registration server stand-in: plays the online registration web server, which is not reachable
// here. The program reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
// Each registration's query is appended to FILE and answered with one line made from it; an empty
// SerialNumber is answered 400. The body follows the headers after a pause, as from a server that
// sends its headers before the page is ready.
// Run: java stubs/RegistrationStandIn.java PORT FILE
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class RegistrationStandIn {
    public static void main(String[] a) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(a[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("registration server ready on port " + a[0]);
        while (true) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String request = in.readLine();
                for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) { }
                String query = request.contains("?") ? request.substring(request.indexOf('?') + 1).split(" ")[0] : "";
                Map<String, String> form = new HashMap<>();
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                String serial = form.getOrDefault("SerialNumber", "");
                String status = "400 Bad Request", body = "SerialNumber missing\r\n";
                if (!serial.isEmpty()) {
                    Files.writeString(Paths.get(a[1]), query + "\n", StandardCharsets.UTF_8,
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    status = "200 OK";
                    body = "Registered " + form.getOrDefault("ProductName", "") + " " + serial
                            + " for " + form.getOrDefault("CustomerName", "") + "\r\n";
                }
                System.out.println(status + " " + query);
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: "
                        + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                Thread.sleep(500);
                s.getOutputStream().write(b);
            } catch (Exception e) {
                System.out.println("request error: " + e);
            }
        }
    }
}
