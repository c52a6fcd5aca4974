/*
 * Runs a shell command built from a fixed prefix and the given text, and extracts one number from
 * its output; it also fills a shared map with twelve fixed entries. runCommand waits for the
 * process to exit, then reads its output line by line.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

public class ProcessUtils2 {


    /**
     * Insertion-ordered, holding keys 0 to 11 once fillHostMap has run; calling it again
     * overwrites the same keys.
     */
    public static LinkedHashMap<Integer, String> hostMap = new LinkedHashMap<>(12);

    public static long runCommand(String command) {
        Process process = null;
        int result = 0;
        try {
            process = Runtime.getRuntime().exec(Strings.decode("") + command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            result = process.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String info = "";
        String line = null;
        while (true) {
            try {
                if (!((line = reader.readLine()) != null)) break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            // Each line containing the marker overwrites info with its second split part, so the
            // last matching line wins.
            if (line.contains(Strings.decode(""))) {
                info = line.split(Strings.decode(""))[1];
            }
        }
        // A non-zero exit code returns 999 without parsing; otherwise the first field of info is
        // parsed as a long.
        if (result != 0) {
            return 999;
        }
        return Long.parseLong(info.split(Strings.decode(""))[0]);
    }

    public static void fillHostMap() {
        hostMap.put(0, Strings.decode(""));
        hostMap.put(1, Strings.decode(""));
        hostMap.put(2, Strings.decode(""));
        hostMap.put(3, Strings.decode(""));
        hostMap.put(4, Strings.decode(""));
        hostMap.put(5, Strings.decode(""));
        hostMap.put(6, Strings.decode(""));
        hostMap.put(7, Strings.decode(""));
        hostMap.put(8, Strings.decode(""));
        hostMap.put(9, Strings.decode(""));
        hostMap.put(10, Strings.decode(""));
        hostMap.put(11, Strings.decode(""));
    }
}
