/*
 * Asks a host over UDP for its NetBIOS name, relying on UdpRequester for the socket handling. The
 * one-argument constructor targets port 137, while the no-argument one leaves host null and port 0
 * until setHost and setPort are called. queryName sends the fixed request, waits for one reply and
 * closes the socket whether or not that worked. It then pulls a name out of the reply bytes, so
 * each instance serves one query.
 */
package vellatia;

import java.io.IOException;

public class NetBiosNameQuery extends UdpRequester {
    private static final String TAG = NetBiosNameQuery.class.getSimpleName();

    private String host;
    private int port;

    public NetBiosNameQuery(String host) throws IOException {
        super();
        this.host = host;
        this.port = 137;
    }

    public NetBiosNameQuery() throws IOException {
        super();
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public byte[] buildRequest() {
        // Returns a new 50-byte array with identical contents on every call; sendRequest calls
        // this each time it sends.
        byte[] bys = new byte[50];

        // NetBIOS node status (NBSTAT) request for the wildcard name "*"
        bys[0] = (byte) 0;
        bys[1] = (byte) 0;
        bys[2] = (byte) 0;
        bys[3] = (byte) 16;
        bys[4] = (byte) 0;
        bys[5] = (byte) 1;
        bys[6] = (byte) 0;
        bys[7] = (byte) 0;
        bys[8] = (byte) 0;
        bys[9] = (byte) 0;
        bys[10] = (byte) 0;
        bys[11] = (byte) 0;

        bys[12] = (byte) 32;
        bys[13] = (byte) 67;
        bys[14] = (byte) 75;
        for (int i = 15; i < 45; i++) {
            bys[i] = (byte) 65;
        }
        bys[45] = (byte) 0;
        bys[46] = (byte) 0;

        bys[47] = (byte) 33;
        bys[48] = (byte) 0;
        bys[49] = (byte) 1;

        return bys;
    }

    public String queryName() throws IOException {
        byte[] receivedBytes;
        try {
            // 发送UDP包
            sendRequest();
            // 接收UDP包
            receivedBytes = receivePacket().getData();
        } finally {
            // Runs even when send or receive throws, including on a receive timeout, so the socket
            // is closed on every path.
            closeSocket();
        }

        String retStr = null;
        // Reads the 15 bytes at offsets 57 through 71, masking each to 0..255 before the char cast
        // so high bytes do not become negative values. trim then drops leading and trailing spaces
        // and control characters. Returns null when the data array is 56 bytes or shorter.
        if (receivedBytes.length > 56) {
            StringBuffer nbns = new StringBuffer(15);
            for (int i = 1; i < 16; i++) {
                nbns.append((char) (receivedBytes[i + 56] & 0xFF));
            }
            retStr = nbns.toString().trim();
        }

        return retStr;
    }
}
