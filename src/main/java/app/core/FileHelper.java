/*
 * Singleton file helpers: a writability probe for a directory, and readUntil, which reads the
 * start of a file into a 4096-byte buffer and returns the text before the first delimiter.
 */
package app.core;

import android.os.StrictMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileHelper {

	private static FileHelper instance = new FileHelper();
	
	private FileHelper() {
		
		// Reused across readUntil calls on the single shared instance.
		buffer = new byte[4096];
		
	}
	
	public static FileHelper getInstance() {

		return instance;
		
	}
	
	public static boolean canCreateFile(String dirPath)
	{
        boolean result = false;
        File path = new File(dirPath);
        File probe = new File(path, StringDecoder.decode(""));
        try
        {
            // Any exception while creating or deleting the probe file yields false.
            if(!probe.exists()) probe.createNewFile();
            probe.delete();
            result = true;
        }
        catch(Exception e)
        {

        }
	    return result;
	}
	
	private byte[] buffer;
	
	public String readUntil(String filename, char delim) {
		
		File file = new File(filename);
		
		if(!file.exists())
			return null;
		
		String result = null;
		
		FileInputStream inputStream = null;
		int size = 0;
		
		// Disk reads on this thread are permitted only for the read; the previous policy is
		// restored in finally.
		StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
		
		try {
		
			inputStream = new FileInputStream(filename);
			// A single read call, so at most 4096 bytes are examined and text beyond them is never
			// seen.
			size = inputStream.read(buffer);
			inputStream.close();
			
			if (size > 0) {
				
				int end = 0;
				
				// Example: bytes "ab,c" with delimiter ',' stop at end 2 and give "ab"; no
				// delimiter gives all bytes read, and an empty file (read returns -1) gives null.
				while (end < size) {
					if (buffer[end] == delim)
						break;
					end ++;
				}
				
				result = new String(buffer, 0, end);
				
			}
			
		} catch (FileNotFoundException e) {
			
		} catch (IOException ex) {
			
		} finally {
		
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					;
				}
			
			StrictMode.setThreadPolicy(oldPolicy);
			
		}		
		
		return result;
		
	}
	
}
