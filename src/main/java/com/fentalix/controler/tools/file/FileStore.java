package com.fentalix.controler.tools.file;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 按目录和文件名读写文件。
 */
public class FileStore {

    /**
     * @throws FileNotFoundException when the file is absent
     */
    public BufferedInputStream openInput(String dir, String name) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(new File(dir, name)));
    }

    /**
     * Writes the stream into the file, after its old content when append is true.
     */
    public void write(String dir, String name, InputStream in, boolean append) throws IOException {
        new File(dir).mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, name), append);
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
