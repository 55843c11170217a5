/*
 * Reports whether a file named su exists in any of eight fixed system directories. isRooted
 * returns true on the first hit, and false when none is found or visible.
 */
package tr.com.ixtenia.mobilonay.components;

import java.io.File;

public class RootChecker {
    private static boolean hasBinaryInPaths(String binaryName) {
        String[] paths = {"/sbin/","/system/bin/","/system/xbin/",
                "/data/local/xbin/","/data/local/bin/",
                "/system/sd/xbin/","/system/bin/failsafe/","/data/local/"};
        boolean result = false;
        for(String path:paths) {
            if (new File(path + binaryName).exists()) {
                result = true;
                break;
            }
        }
        return result;
    }
    public static boolean isRooted() {
        return hasBinaryInPaths("su");
    }
}
