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
        byte[] localData = this.data;
        String localPath = this.path;
        InputStream inputStream = new ByteArrayInputStream(localData);
        File targetPath = new File(localPath);
        File targetDir = new File(localPath.substring(0, localPath.lastIndexOf("/")));
        if (!targetPath.exists()) {
            targetDir.mkdir();
        }
        try {
            fos = new FileOutputStream(targetPath);
            byte[] bytes = new byte[1024];
            while (true) {
                int len = inputStream.read(bytes);
                if (len == -1) {
                    break;
                }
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
