/*
 * Presents a URL as a DataSource, taking the name, content type and streams from URL and
 * URLConnection. One connection is cached in con: getContentType opens one only if none exists and
 * reuses it afterward. Each stream request opens a new connection and replaces con, so a later
 * content-type query reads from the latest connection.
 */
package eu.bravibex.javax.activation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Implements a DataSource wrapper on a URL
 **/
public class URLDataSource implements DataSource {
    private URLConnection con;
    private URL url;

    /**
     * Constructor is provided a URL.
     *
     * @param url The URL object.
     */
    public URLDataSource(URL url) {
        this.url = url;
    }

    /**
     * Return the ContentType, by returning a URLConnection's
     * content type.
     *
     * @return The MIME type string.
     */
    @Override
    public String getContentType() {
        String s = null;

        try {
            // An IOException is ignored on purpose here, and the fallback type below is used
            // instead.
            if (con == null)
                con = url.openConnection();
        } catch (IOException e) {
        }

        if (con != null)
            s = con.getContentType();

        // Used when no connection could be opened or the server reported no type.
        if (s == null)
            s = "application/octet-stream";

        return s;
    }

    /**
     * The name of this DataSource.
     *
     * @return The file part of the URL.
     */
    @Override
    public String getName() {
        return url.getFile();
    }

    /**
     * Get the InputStream
     */
    @Override
    public InputStream getInputStream() throws IOException {
        con = url.openConnection();
        InputStream in = null;

        if (con != null) {
            // setDoInput must come before getInputStream, which connects.
            con.setDoInput(true);
            in = con.getInputStream();
        }

        return in;
    }

    /**
     * Get the OutputStream
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        con = url.openConnection();
        OutputStream out = null;

        if (con != null) {
            // setDoOutput must precede getOutputStream; protocols without output support make
            // getOutputStream throw UnknownServiceException.
            con.setDoOutput(true);
            out = con.getOutputStream();
        }

        return out;
    }

    public URL getURL() {
        return url;
    }
}
