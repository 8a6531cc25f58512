/*
 * Helpers for HTTP work: one joins a base URL, a path and percent-encoded query pairs, and the
 * other drains a stream into a UTF-8 string and closes it.
 */
package com.amazon.payments.hosted.mobile;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/** URL building and response reading. */
final class n {
    /** Builds base + path + the URL-encoded query of params. */
    static String a(URL base, Map<String, String> params, String path) {
        StringBuilder url = new StringBuilder(base.toString()).append(path);
        // The first pair gets '?' and later pairs get '&', and an empty map adds no '?'. Example:
        // base B, path /p and {a=1, b=x y} give B/p?a=1&b=x%20y, in the map's iteration order.
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    /** Reads a response body as UTF-8. */
    static String a(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1, so the whole body is held in memory
        // before it is decoded.
        for (int read; (read = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, read);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
