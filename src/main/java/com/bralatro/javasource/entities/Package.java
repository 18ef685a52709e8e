package com.bralatro.javasource.entities;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * A Java package in a source folder: the folder of rootDirPath plus the package name as a path.
 */
public class Package {

    private final Package parent;

    private final File dir;

    public Package(Package parent, String rootDirPath, String packageName) {
        this.parent = parent;
        // An empty name is the default package, the root folder itself; "a.b" under src gives
        // src/a/b.
        this.dir = packageName.length() == 0 ? new File(rootDirPath)
                : new File(rootDirPath, packageName.replace('.', File.separatorChar));
    }

    /**
     * Brings the other package's .java files and sub-packages into this one's folder; a file of
     * the same name is replaced.
     */
    public void merge(Package other) throws IOException {
        // null when the other folder is missing or not a directory, so there is nothing to merge.
        File[] files = other.dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                new Package(this, dir.getPath(), file.getName()).merge(new Package(other, other.dir.getPath(), file.getName()));
            else if (file.getName().endsWith(".java"))
                FileUtils.copyFileToDirectory(file, dir);
        }
    }
}
