/*
 * Lazily created singleton that supplies a fixed list of source-control metadata names;
 * getAllIgnoreList returns the same array as getSCMIgnoreList.
 */
package com.bralatro.jumpdesktop.platform.internal.base.util;

public class FileIgnoreListManager {

    private static String[] SCM_IGNORE_LIST = { ".svn", ".cvsignore", "cvs", }; 
    private String[] _ignoreFilter;
    private static FileIgnoreListManager _instance;

    private FileIgnoreListManager() {
    }

    public static FileIgnoreListManager getInstance() {
        if (_instance == null)
            _instance = new FileIgnoreListManager();
        return _instance;
    }

    public String[] getSCMIgnoreList() {
        // Returns the shared static array itself, so a caller's changes are seen by every caller.
        return SCM_IGNORE_LIST;
    }

    public String[] getAllIgnoreList() {
        return getSCMIgnoreList();
    }
}
