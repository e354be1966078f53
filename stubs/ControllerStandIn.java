// Controller stand-in: plays one storage controller and its agent, a device that is not here.
// It answers the binary commands on TCP port 8926 of its bind address from its own state, answers
// each discovery echo on 228.10.1.255:8925 with its own line, and prints a line per request.
// Run: java stubs/ControllerStandIn.java SERIAL NAME PASSWORD MODEL CARDS BPID DIMMCODE HEATSINK BINDADDRESS
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ControllerStandIn {
    static final int OK = 80, BAD_SERIAL = 0x21, BAD_PASSWORD = 0x22, NO_CARD = 0x23, UNKNOWN = 0x2f;
    static String serial, name, password, model, bind, review = "1.0.0";
    static int cards, bpId, dimmCode, heatSink;
    static boolean registered, eventReport;

    public static void main(String[] a) throws Exception {
        serial = a[0]; name = a[1]; password = a[2]; model = a[3]; cards = Integer.parseInt(a[4]);
        bpId = Integer.parseInt(a[5]); dimmCode = Integer.parseInt(a[6], 16); heatSink = Integer.parseInt(a[7]);
        bind = a[8];
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(bind, 8926));
        Thread finder = new Thread(ControllerStandIn::answerEchoes);
        finder.setDaemon(true);
        finder.start();
        System.out.println("controller " + serial + " ready on " + bind);
        while (true) {
            try (Socket s = server.accept()) {
                serve(s);
            } catch (Exception e) {
                System.out.println("request error: " + e);
            }
        }
    }

    static void serve(Socket s) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] head = new byte[5];
        in.readFully(head);
        int len = (head[1] & 0xff) | (head[2] & 0xff) << 8 | (head[3] & 0xff) << 16 | (head[4] & 0xff) << 24;
        if (head[0] != 1 || len < 2 || len > 4096) throw new Exception("bad phase 1 header");
        byte[] req = new byte[len];
        in.readFully(req);
        if (req[0] != 2) throw new Exception("bad phase 2 code");
        int type = req[1], cmd, status;
        String line;
        if (type == 1 && len >= 20) {
            String sn = new String(req, 2, 16, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
            cmd = req[18] & 0xff;
            int n = req[19] & 0xff;
            String data = new String(req, 20, Math.min(n, len - 20), StandardCharsets.ISO_8859_1);
            if (!sn.equals(serial)) status = BAD_SERIAL;
            else if (cmd == 0x1d) status = data.equals(String.format("%-8s", password)) ? OK : BAD_PASSWORD;
            else if (cmd == 0xcd) { registered = true; status = OK; }
            else status = UNKNOWN;
            line = "sn=" + sn + " registered=" + registered;
        } else if (type == 2 && len >= 4) {
            cmd = req[2] & 0xff;
            int card = len > 4 ? req[4] & 0xff : -1;
            if (cmd == 0x11) { eventReport = true; status = OK; }
            else if (cmd == 0x12) status = card < cards ? OK : NO_CARD;
            else status = UNKNOWN;
            line = "card=" + card + " eventReport=" + eventReport;
        } else {
            cmd = len > 18 ? req[18] & 0xff : -1;
            status = UNKNOWN;
            line = "unsupported";
        }
        System.out.printf("request type=%d cmd=0x%02x %s status=%d%n", type, cmd, line, status);
        // Reply: status at byte 3 for type 2, else at byte 4.
        byte[] reply = {1, 5, 0, 0, 0, 2, (byte) type, (byte) cmd, 0, 0};
        reply[type == 2 ? 8 : 9] = (byte) status;
        OutputStream out = s.getOutputStream();
        out.write(reply);
        out.flush();
    }

    static void answerEchoes() {
        try (MulticastSocket m = new MulticastSocket(8925)) {
            InetAddress group = InetAddress.getByName("228.10.1.255");
            m.joinGroup(group);
            byte[] buf = new byte[512];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                m.receive(p);
                String echo = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
                if (!echo.startsWith("Client:")) continue;
                byte[] answer = ("@1" + serial + "@2" + name + "/" + bind + "@3" + bpId + "@4"
                        + Integer.toHexString(dimmCode) + "@5" + model + "@6" + review + "@7" + heatSink
                        + "GuiSrvEnd").getBytes(StandardCharsets.ISO_8859_1);
                m.send(new DatagramPacket(answer, answer.length, group, 8925));
                System.out.println("discovery echo answered");
            }
        } catch (Exception e) {
            System.out.println("discovery error: " + e);
        }
    }
}
