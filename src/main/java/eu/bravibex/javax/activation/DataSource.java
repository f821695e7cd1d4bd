/*
 * Declares a named, typed source of data that callers read and write through streams, either of
 * which may fail with IOException.
 */
package eu.bravibex.javax.activation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A source of data with a type and a name, read and written as streams. */
public interface DataSource {
    String getContentType();

    String getName();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
