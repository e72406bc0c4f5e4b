/*
 * Reads and writes whole cache files as byte arrays. writeFile goes through a sibling .tmp file
 * and a rename, and decode returns exactly what writeFile stored because neither side transforms
 * the bytes. I/O failures surface as unchecked RuntimeExceptions that wrap the IOException.
 */
package com.meldabex.adv.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the SDK's cache files.
 */
public class ConfigCodec {

    /**
     * The file's bytes; throws when it cannot be read.
     */
    public static byte[] readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1, while the output stream grows to the
            // file's size.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            close(in);
        }
    }

    /**
     * Writes to a temporary file first, so a reader never sees half a file.
     */
    public static void writeFile(byte[] data, File file) {
        File temp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data);
            // Closed before the rename and set to null so the finally block does not close it a
            // second time; a failed rename becomes an IOException and therefore a
            // RuntimeException.
            out.close();
            out = null;
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            close(out);
        }
    }

    /**
     * The content of a file written by writeFile.
     */
    public static byte[] decode(File file) {
        return readFile(file);
    }

    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }
}
