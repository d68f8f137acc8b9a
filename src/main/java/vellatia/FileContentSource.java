package vellatia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ContentSource over a file. Construction declares FileNotFoundException, and openStream
 * declares IOException.
 */
public class FileContentSource implements ContentSource {

    public FileContentSource(File f) throws FileNotFoundException{
        throw new RuntimeException("Stub!");
    }

    /**
     * This overload takes the reported name separately from the file.
     */
    public FileContentSource(String name, File file) throws FileNotFoundException{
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
    public InputStream openStream() throws IOException {
        throw new RuntimeException("Stub!");
    }
}
