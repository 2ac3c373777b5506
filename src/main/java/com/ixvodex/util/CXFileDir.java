package com.ixvodex.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * A directory.
 */
public class CXFileDir extends File {

    private static final long serialVersionUID = 1L;

    /**
     * @param aPath the path of the directory
     */
    public CXFileDir(String aPath) {
        super(aPath);
    }

    /**
     * @param aParent the parent directory
     * @param aName the name of the sub-directory ("" for the parent itself)
     */
    public CXFileDir(CXFileDir aParent, String aName) {
        super(aParent, aName);
    }

    /**
     * Creates the directory and its missing parents.
     *
     * @return true when the directory exists afterwards
     */
    public boolean createHierarchy() {
        return mkdirs() || isDirectory();
    }

    /**
     * @param aExt one extension or several separated by ';' (without dot, case ignored)
     * @return a filter accepting the files with one of these extensions
     */
    public static FileFilter getFilterExtension(String aExt) {
        final ArrayList<String> wExts = new ArrayList<>();
        for (String xExt : aExt.split(";")) {
            String wExt = CXStringUtils.strFullTrim(xExt, " .");
            if (!wExt.isEmpty()) {
                wExts.add("." + wExt.toLowerCase(Locale.ROOT));
            }
        }
        return aFile -> {
            String wName = aFile.getName().toLowerCase(Locale.ROOT);
            return aFile.isFile() && wExts.stream().anyMatch(wName::endsWith);
        };
    }

    /**
     * @param aFilter the filter (null: every file)
     * @param aRecursive true to include the files of the sub-directories
     * @return the files accepted by the filter, as {@link CXFileText} objects, in directory order
     */
    public ArrayList<File> getMyFiles(FileFilter aFilter, boolean aRecursive) {
        ArrayList<File> wList = new ArrayList<>();
        addFiles(this, aFilter, aRecursive, wList);
        return wList;
    }

    /**
     * @param aFilter the filter (null: every file)
     * @param aRecursive true to include the files of the sub-directories
     * @param aAscending true to sort by ascending path, false by descending path
     * @return the files accepted by the filter, as {@link CXFileText} objects, sorted by path
     */
    public ArrayList<File> getMySortedFiles(FileFilter aFilter, boolean aRecursive, boolean aAscending) {
        ArrayList<File> wList = getMyFiles(aFilter, aRecursive);
        Comparator<File> wCmp = Comparator.comparing(File::getPath);
        wList.sort(aAscending ? wCmp : wCmp.reversed());
        return wList;
    }

    private static void addFiles(File aDir, FileFilter aFilter, boolean aRecursive, ArrayList<File> aList) {
        File[] wFiles = aDir.listFiles();
        if (wFiles == null) {
            return;
        }
        for (File xFile : wFiles) {
            if (xFile.isDirectory()) {
                if (aRecursive) {
                    addFiles(xFile, aFilter, true, aList);
                }
            } else if (aFilter == null || aFilter.accept(xFile)) {
                aList.add(new CXFileText(xFile.getPath()));
            }
        }
    }
}
