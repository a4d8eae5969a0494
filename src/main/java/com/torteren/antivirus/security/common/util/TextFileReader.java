/*
 * A single shared instance reads a whole file into a buffer sized from File.length and decodes it
 * as UTF-8.
 */
package com.torteren.antivirus.security.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TextFileReader {
    private static final TextFileReader instance = new TextFileReader();

    public static TextFileReader getInstance() {
        return instance;
    }

    /** The file's text (UTF-8), or "" when it cannot be read. */
    public String readFile(String path) {
        // A missing file has length 0; opening it then throws an IOException, so the result is "".
        byte[] data = new byte[(int) new File(path).length()];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int n = 0;
            // read may return fewer bytes than asked, so it loops; if the file shrank meanwhile,
            // end of stream stops the loop and only the n bytes read are decoded.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0)
                    break;
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
    }
}
