/*
 * Drains an input stream into a byte buffer and decodes it as UTF-8 once at the end, so a
 * multi-byte character split across two reads stays whole.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response body into the String that the request listeners take as data.
 */
public class ResponseParser {

    /** Reading a body needs nothing from the caller's context. */
    public ResponseParser(Context context) {
    }

    /** Reads the UTF-8 body to its end and closes the stream. */
    public String parse(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // The loop ends when read returns -1 at end of stream. The 8192-byte buffer is only
            // the chunk size for each read.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read fails, so callers need not close it.
            in.close();
        }
    }
}
