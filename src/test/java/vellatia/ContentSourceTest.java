/*
 * Tests that byte-array and file content sources report their length and stream exactly their
 * bytes, and that the file source refuses paths it cannot read as a file.
 */
package vellatia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.*;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class ContentSourceTest {
    private static final byte[] DATA = {1, 2, 3, 4, 5};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sourcesGiveTheirBytes() throws Exception {
        BytesContentSource bytes = new BytesContentSource("a.bin", DATA);
        assertArrayEquals(DATA, read(bytes));
        // Reading twice shows that a bytes source can be opened again and still gives the full
        // data.
        assertArrayEquals(DATA, read(bytes));
        File file = tmp.newFile("b.bin");
        Files.write(file.toPath(), DATA);
        assertArrayEquals(DATA, read(new FileContentSource(file)));
    }

    @Test
    public void fileSourceRejectsMissingFileAndDirectory() throws Exception {
        File[] bad = {new File(tmp.getRoot(), "missing.bin"), tmp.newFolder("dir")};
        for (File f : bad) {
            try {
                // Both a missing path and a directory must throw FileNotFoundException from the
                // constructor itself.
                new FileContentSource("x", f);
                fail(f.getName());
            } catch (FileNotFoundException expected) {
            }
        }
    }

    private static byte[] read(ContentSource source) throws IOException {
        byte[] buf = new byte[(int) source.getLength()];
        InputStream in = source.openStream();
        // Expects one read to fill the whole buffer and the next to return end of stream, so the
        // source gives exactly getLength() bytes.
        assertEquals(buf.length, in.read(buf));
        assertEquals(-1, in.read());
        in.close();
        return buf;
    }
}
