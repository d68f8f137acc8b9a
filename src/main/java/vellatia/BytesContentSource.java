package vellatia;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A ContentSource that pairs a name with an in-memory byte array.
 */
public class BytesContentSource implements ContentSource {
    private final String name;
    private final byte[] bytes;

    public BytesContentSource(String name, byte[] bytes) {
        this.name = name;
        this.bytes = bytes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getLength() {
        return bytes.length;
    }

    @Override
    public InputStream openStream() {
        return new ByteArrayInputStream(bytes);
    }
}
