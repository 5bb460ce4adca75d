package lib.support.base.common.io;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Folder helpers: create a folder, list the files in one.
 */
public class FileUtils {

    /**
     * Creates the folder (for isFile, the folder the file goes in) if it does not exist yet;
     * true when it exists afterwards.
     */
    public static boolean ensureDir(String path, boolean isFile) {
        File dir = new File(path);
        if (isFile) {
            dir = dir.getParentFile();
        }
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Absolute paths of the files in dir, newest first (by time, then by name); empty when dir is missing.
     */
    public static String[] listPaths(String dir) {
        File[] files = new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile();
            }
        });
        if (files == null) {
            return new String[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(b.lastModified(), a.lastModified());
                return c != 0 ? c : b.getName().compareTo(a.getName());
            }
        });
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }
}
