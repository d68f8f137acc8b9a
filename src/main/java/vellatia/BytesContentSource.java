package vellatia;

import java.io.InputStream;

/**
 * A ContentSource that pairs a name with an in-memory byte array.
 */
public class BytesContentSource implements ContentSource {

    public BytesContentSource(String name, byte[] bytes) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public String getName() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public long getLength() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public InputStream openStream() {
        throw new RuntimeException("Stub!");
    }
}
