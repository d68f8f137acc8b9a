/*
 * Base class for one-shot UDP request/response exchanges, where a subclass supplies the target
 * host, port and request bytes. Each instance opens one socket in its constructor with a 500 ms
 * receive timeout. Subclasses call sendRequest, then receivePacket, then closeSocket.
 */
package vellatia;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public abstract class UdpRequester {
    private static final String TAG = UdpRequester.class.getSimpleName();

    private DatagramSocket socket;
    private byte[] requestBytes;
    /**
     * Reused for every receive; a datagram longer than 1024 bytes is truncated to fit.
     */
    private byte[] receiveBytes = new byte[1024];

    protected UdpRequester() throws SocketException {
        socket = new DatagramSocket();
        socket.setSoTimeout(500);
    }

    abstract public String getHost();

    abstract public int getPort();

    public abstract byte[] buildRequest();

    protected void sendRequest() throws IOException {
        // The host name is resolved on each send, and an unknown host throws UnknownHostException.
        requestBytes = buildRequest();
        DatagramPacket dp = new DatagramPacket(
                requestBytes,
                requestBytes.length,
                InetAddress.getByName(getHost()),
                getPort());
        // 发送UDP包
        socket.send(dp);
    }

    protected DatagramPacket receivePacket() throws IOException {
        DatagramPacket dp = new DatagramPacket(
                receiveBytes,
                receiveBytes.length);
        // Blocks until a datagram arrives, or throws SocketTimeoutException once 500 ms pass.
        socket.receive(dp);
        return dp;
    }

    protected void closeSocket() {
        if (socket != null) {
            socket.close();
        }
    }
}
