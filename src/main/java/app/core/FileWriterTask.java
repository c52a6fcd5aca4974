/*
 * Writes a byte array to a file path when run, creating parent folders when the file does not yet
 * exist and replacing any existing content.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileWriterTask implements Runnable {
    public final byte[] data;
    public final String path;

    public FileWriterTask(byte[] data, String path) {
        this.data = data;
        this.path = path;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        InputStream inputStream = new ByteArrayInputStream(data);
        File targetFile = new File(path);
        // The parent folder is the text before the last '/'. The path must contain one, or
        // substring throws before anything is written.
        File targetDir = new File(path.substring(0, path.lastIndexOf("/")));
        // If mkdirs() does not create the folders, opening the FileOutputStream below throws and
        // the catch prints it.
        if (!targetFile.exists()) {
            targetDir.mkdirs();
        }
        try {
            fos = new FileOutputStream(targetFile);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0,len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
