package vellatia;

import java.io.IOException;
import java.io.InputStream;

/**
 * A named source of bytes with a known length. Opening the stream may throw IOException.
 */
public interface ContentSource {

    public String getName();

    public long getLength();

    public InputStream openStream() throws IOException;
}
