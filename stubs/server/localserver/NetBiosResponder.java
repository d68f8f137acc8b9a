// Stand-in for a LAN host's NetBIOS name service (UDP 137): answers node-status queries with one name on 127.0.0.1.
package localserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public class NetBiosResponder {
    private static final int REQUEST_LENGTH = 50;
    private static final int NAME_LENGTH = 15;
    private static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};

    private final DatagramSocket socket;
    private final byte[] nameBytes;

    public NetBiosResponder(String name) throws SocketException {
        StringBuilder padded = new StringBuilder(name);
        while (padded.length() < NAME_LENGTH) {
            padded.append(' ');
        }
        nameBytes = padded.substring(0, NAME_LENGTH).getBytes(StandardCharsets.ISO_8859_1);
        // Binds a free loopback port, not UDP 137, so clients must send to getPort().
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "netbios-responder");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[576];
        while (!socket.isClosed()) {
            DatagramPacket request = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(request);
                // Node status query: type 0x0021 right after the 34-byte encoded name.
                if (request.getLength() < REQUEST_LENGTH || buf[46] != 0 || buf[47] != 0x21) {
                    continue;
                }
                byte[] reply = buildReply(buf);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private byte[] buildReply(byte[] request) {
        // The statistics hold only the six-byte unit id, where a real node status answer follows
        // it with further counters.
        int rdLength = 1 + NAME_LENGTH + 3 + MAC.length;
        byte[] reply = new byte[57 + NAME_LENGTH + 3 + MAC.length];
        // Header: same transaction id, response + authoritative answer, one answer record.
        reply[0] = request[0];
        reply[1] = request[1];
        reply[2] = (byte) 0x84;
        reply[3] = 0x00;
        reply[7] = 0x01;
        // The encoded name of the question, echoed.
        System.arraycopy(request, 12, reply, 12, 34);
        reply[47] = 0x21;
        reply[49] = 0x01;
        // TTL 0 at 50..53.
        reply[54] = (byte) (rdLength >> 8);
        reply[55] = (byte) rdLength;
        reply[56] = 1;
        System.arraycopy(nameBytes, 0, reply, 57, NAME_LENGTH);
        // Suffix 0x00 (workstation), flags 0x0400 (active).
        reply[57 + NAME_LENGTH] = 0x00;
        reply[58 + NAME_LENGTH] = 0x04;
        reply[59 + NAME_LENGTH] = 0x00;
        System.arraycopy(MAC, 0, reply, 60 + NAME_LENGTH, MAC.length);
        return reply;
    }
}
