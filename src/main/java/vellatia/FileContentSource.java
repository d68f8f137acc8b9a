package vellatia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ContentSource over a file. Construction declares FileNotFoundException, and openStream
 * declares IOException.
 */
public class FileContentSource implements ContentSource {
    private final String name;
    private final File file;

    public FileContentSource(File f) throws FileNotFoundException{
        this(f.getName(), f);
    }

    /**
     * This overload takes the reported name separately from the file.
     */
    public FileContentSource(String name, File file) throws FileNotFoundException{
        if (!file.isFile()) {
            throw new FileNotFoundException("Not a file: " + file);
        }
        this.name = name;
        this.file = file;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}
