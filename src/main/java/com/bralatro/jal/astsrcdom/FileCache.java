/*
 * Caches, per file path, the source text and the lazily parsed JDT tree, and reparses a file only
 * when its modification time is newer than the cached one. On load, anchor comments are rewritten
 * into _JAL_ call statements so they survive parsing. save writes the changed tree back to disk
 * and turns those calls back into comments. A separate map keeps one ASTRewrite per file name for
 * callers. clean drops entries that were saved or have unsaved edits, so their next load reads the
 * file again.
 */
package com.bralatro.jal.astsrcdom;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.visitors.ClassVisitor;
import com.bralatro.jal.exceptions.AdjustException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

public class FileCache {
  private static FileCache instance = null;
  /**
   * Keyed by file path, or by the path plus "copy" for clean loads. A clean load therefore gets
   * its own tree from the same file, separate from the one other callers edit.
   */
  private HashMap<String, CacheElement> cacheElements = new HashMap<String, CacheElement>();
  private Map<String, ASTRewrite> astRewrites = new HashMap<String, ASTRewrite>();
  /**
   * Captures everything after the marker and any whitespace that follows it, up to the end of the
   * line.
   */
  private final static Pattern anchorPattern = Pattern.compile("//JAL_ANCHOR:\\s*(.*)");
  /**
   * Captures the quoted text of a _JAL_ call. For example, the line //JAL_ANCHOR: foo is loaded as
   * _JAL_("//JAL_ANCHOR:foo"); and save writes it back as //JAL_ANCHOR:foo, without the space
   * after the colon.
   */
  public final static Pattern jalRegex = Pattern.compile("_JAL_\\(\"(.*)\"\\);");

  private FileCache() {
  }

  public static FileCache getInstance() {
    if (instance == null) {
      instance = new FileCache();
    }
    return instance;
  }

  public static void resetInstance() {
    instance = null;
  }

  public ASTNode load(String filename) throws AdjustException {
    return load(filename, false);
  }

  public void clearASTRewrites() {
    astRewrites.clear();
  }

  public void deleteASTRewrite(String filename) {
    this.astRewrites.remove(filename);
  }

  public ASTRewrite getASTRewrite(ASTNode node, String filename) {
    ASTRewrite r;
    // Once a rewrite exists for a file name it is returned as it is. The node passed on later
    // calls is not used, so the AST of the first call decides which tree the rewrite belongs to.
    if ((r = this.astRewrites.get(filename)) != null) {
      return r;
    } else {
      r = ASTRewrite.create(node.getAST());
      this.astRewrites.put(filename, r);
      return r;
    }
  }

  /**
   * With clean set, the entry is stored under a separate "copy" key, so edits made through the
   * normal entry do not show up in it.
   */
  public ASTNode load(String filename, boolean clean) throws AdjustException {
    return load(filename, clean, null);
  }

  public ASTNode load(String filename, boolean clean, String fileSource)
      throws AdjustException {
    File src = new File(filename);
    // lastModified returns 0 for a missing file, so an existing entry for such a path never counts
    // as stale.
    long newModifiedTime = src.lastModified();
    CacheElement c;
    // Rebuilds the entry only when none exists or the file on disk is newer than the recorded
    // time. When a fresh entry already exists, a supplied fileSource is ignored.
    if ((c = (CacheElement) this.cacheElements.get(filename + (clean ? "copy" : "")))
        == null || newModifiedTime > c.getFileModifiedTime()) {
      String fileContents = fileSource == null ? readFileContents(src) : fileSource;
      // Anchor comments would be lost by the parser, so they are turned into _JAL_ calls that
      // survive as statements; save reverses this. A supplied source already has them.
      if (fileSource == null)
        fileContents = anchorPattern.matcher(fileContents)
            .replaceAll("_JAL_(\"//JAL_ANCHOR:$1\");");
      // A new entry has no node yet, so the check below parses it.
      c = new CacheElement(fileContents, newModifiedTime);
      cacheElements.put(filename + (clean ? "copy" : ""), c);
    }
    // Parsing happens here rather than when the entry is created. An entry whose node was cleared
    // by setSource after save is then reparsed from its updated source.
    if (c.getNode() == null) {
      c.setNode(CodeTree.loadFile(filename, c.getSource()));
    }
    return c.getNode();
  }

  public List<String> getClassList(String filename) throws AdjustException {
    // Performs a non-clean load first, so an entry with a node exists under the plain file-name
    // key before it is read.
    this.load(filename);
    return this.cacheElements.get(filename).getClassList();
  }

  /**
   * Reads the whole file in 256-byte chunks. toString decodes the bytes with the platform default
   * charset.
   */
  private static String readFileContents(File src) throws AdjustException {
    FileInputStream fileInputStream = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      fileInputStream = new FileInputStream(src);
      int len = 0;
      byte[] b = new byte[256];
      while ((len = fileInputStream.read(b, 0, b.length)) != -1) {
        out.write(b, 0, len);
      }
      return out.toString();
    } catch (Exception e) {
      throw new AdjustException("Error reading file: " + src.getAbsolutePath()
          + ". error: " + e.getMessage());
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
          // An exception thrown here replaces any exception already leaving the try block.
          throw new AdjustException("Error closing file: " + src.getAbsolutePath()
              + ". error: " + e.getMessage());
        }
      }
    }
  }

  public void save(String filename) throws AdjustException {
    CacheElement c;
    // Only entries under the plain file-name key whose tree changed since it was parsed are
    // written. Entries stored under the "copy" key are never saved by this method.
    if ((c = (CacheElement) this.cacheElements.get(filename)) != null && c.isDirty()) {
      String fileContents = CodeTree.saveFile(filename, c.getSource(), c.getNode());
      File newFile = new File(filename);
      try {
        BufferedWriter out = new BufferedWriter(new FileWriter(newFile));
        // Only the file on disk loses the _JAL_ wrappers; fileContents keeps them.
        out.write(jalRegex.matcher(fileContents).replaceAll("$1"));
        out.flush();
        out.close();
      } catch (IOException e) {
        throw new AdjustException(Messages.getString("CodeTree.errorTree3") + e.toString());
      }
      // The cached source keeps the _JAL_ calls, so the next parse still sees anchors as
      // statements. The recorded time is the new file time, so the next load reuses this source
      // instead of rereading the file. setSource also clears the node, which forces a reparse.
      c.setSource(fileContents, newFile.lastModified());
    }
  }

  public CacheElement get(String k) {
    return this.cacheElements.get(k);
  }

  public CacheElement put(String k, CacheElement v) {
    return this.cacheElements.put(k, v);
  }

  /**
   * Adds each file whose name contains ".java" where that ".java" begins at the last dot. Foo.java
   * and Foo.javax are added, Foo.java.bak is not. When recursing, .svn and CVS directories are
   * skipped.
   */
  public void getFiles(List<String> sourceFiles, File dir, boolean recursive) {
    File listing[] = dir.listFiles();
    // listFiles returns null when dir is not a directory or cannot be read.
    if (listing == null) {
      return;
    }
    for (File l : listing) {
      if (recursive && l.isDirectory()
          && (!l.getName().equals(".svn") && !l.getName().equals("CVS"))) {
        getFiles(sourceFiles, l, recursive);
      } else if (l.getName().indexOf(".java") != -1
          && l.getName().indexOf(".java") == l.getName().lastIndexOf('.')) {
        sourceFiles.add(l.getPath());
      }
    }
  }

  /**
   * Keeps only the original, unmodified ASTs in the cache.
   */
  @SuppressWarnings("unchecked")
  public void clean() {
    Map.Entry<String, CacheElement> e;
    HashMap<String, CacheElement> h = new HashMap<String, CacheElement>();
    Iterator iterator = this.cacheElements.entrySet().iterator();
    CacheElement v;
    while (iterator.hasNext()) {
      e = (Map.Entry) iterator.next();
      String k = e.getKey();
      v = e.getValue();
      // Saved entries (original false) and entries with unsaved tree edits are dropped, so their
      // next load rereads the file. ASTRewrites in astRewrites are left untouched.
      if (v.isOriginal() && !v.isDirty()) {
        h.put(k, v);
      }
    }
    this.cacheElements = h;
  }

  /**
   * Holds one cached file: its source text, its parsed tree and the modification counts used to
   * detect edits to that tree.
   */
  public static class CacheElement {
    private String source = null;
    private ASTNode node = null;
    private boolean original = true;
    /**
     * The tree's AST modification count taken right after parsing. isDirty compares the live count
     * with it.
     */
    private long savedModificationCount = 0;
    private List<String> classList;
    /**
     * The AST modification count when classList was last built. A higher live count triggers a
     * rebuild.
     */
    private long classListModificationCount = 0;
    private long fileModifiedTime = 0;

    public CacheElement(String source, long fileModifiedTime) {
      this.source = source;
      this.fileModifiedTime = fileModifiedTime;
    }

    public void setSource(String source, long fileModifiedTime) {
      this.source = source;
      this.fileModifiedTime = fileModifiedTime;
      // Clearing the node makes FileCache.load parse the new source on its next call.
      this.node = null;
      this.original = false;
    }

    public void setNode(ASTNode node) {
      this.node = node;
      // Takes the snapshot immediately after the node is set, so any later edit to the tree makes
      // isDirty return true.
      this.savedModificationCount = node.getAST().modificationCount();
      this.classList = null;
    }

    public String getSource() {
      return this.source;
    }

    public ASTNode getNode() {
      return this.node;
    }

    public long getFileModifiedTime() {
      return this.fileModifiedTime;
    }

    public boolean isOriginal() {
      return this.original;
    }

    public boolean isDirty() {
      // An entry with no parsed node always counts as clean.
      if (this.node != null
          && this.node.getAST().modificationCount() > this.savedModificationCount) {
        return true;
      }
      return false;
    }

    public List<String> getClassList() {
      // Requires a parsed node. FileCache.getClassList calls load first to make sure one exists.
      long mc = this.node.getAST().modificationCount();
      if (this.classList == null || mc > this.classListModificationCount) {
        ClassVisitor v = new ClassVisitor((String) null);
        this.node.accept(v);
        this.classList = v.getClassNames();
        this.classListModificationCount = mc;
      }
      return this.classList;
    }
  }

}
