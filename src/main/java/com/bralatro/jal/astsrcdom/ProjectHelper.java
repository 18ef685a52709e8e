/*
 * Holds, as a singleton, the IJavaProject that CodeTree parses against, together with that
 * project's raw classpath and any extra library entries. A project can be set directly, from a
 * directory containing a .project file, or from a source location. The source-location form
 * creates or rewrites the workspace project jal_temp_project with a src folder linked to that
 * location. Extra entries are appended after the original classpath by applyClasspath. When a
 * source location is set, the resulting .classpath is also copied back to that location, and the
 * source entries are pointed at the linked folder.
 */
package com.bralatro.jal.astsrcdom;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class ProjectHelper {
  private static Logger logger = Logger.getLogger(ProjectHelper.class);
  private static ProjectHelper instance = null;
  private IJavaProject project;
  /**
   * Extra library entries, newest first because addClasspathEntry inserts at index 0.
   */
  private ArrayList<IClasspathEntry> classpathEntriesToAdd = new ArrayList<IClasspathEntry>();
  /**
   * Null until loadRawClasspath succeeds. While it is null, addToClasspath ignores every item.
   */
  private IClasspathEntry[] originalClasspath = null;
  /**
   * Set only by setProject(String). When it is non-null, applyClasspath also copies the classpath
   * to this directory and retargets source entries.
   */
  private String sourceLocation = null;

  private ProjectHelper() {
  }

  public static ProjectHelper getInstance() {
    if (instance == null) {
      instance = new ProjectHelper();
    }
    return instance;
  }

  public static void resetInstance() {
    instance = null;
  }

  /**
   * Each path becomes a library entry without a source attachment. The classpath is written once,
   * and only if at least one entry was new.
   */
  public void addToClasspath(String[] items) {
    if (originalClasspath == null) {
      return;
    }
    boolean flag = false;
    for (String item : items) {
      if (addClasspathEntry(JavaCore.newLibraryEntry(new Path(item), null, null))) {
        flag = true;
      }
    }
    if (flag) {
      applyClasspath();
    }
  }

  /**
   * Rejects an entry equal to any pending or original entry, so repeated paths never appear twice.
   */
  private boolean addClasspathEntry(IClasspathEntry entry) {
    for (IClasspathEntry e : classpathEntriesToAdd) {
      if (entry.equals(e)) {
        return false;
      }
    }
    for (IClasspathEntry e : originalClasspath) {
      if (entry.equals(e)) {
        return false;
      }
    }
    classpathEntriesToAdd.add(0, entry);
    return true;
  }

  private void applyClasspath() {
    if (project == null) {
      return;
    }
    try {
      // Original entries come first, then the added ones. For example, original [A, B] with C
      // added and then D gives [A, B, D, C].
      IClasspathEntry[] cp = new IClasspathEntry[originalClasspath.length
          + classpathEntriesToAdd.size()];
      int j = 0;
      for (IClasspathEntry e : originalClasspath) {
        cp[j++] = e;
      }
      for (IClasspathEntry e : classpathEntriesToAdd) {
        cp[j++] = e;
      }
      project.setRawClasspath(cp, null);
      if (sourceLocation != null) {
        // The project's .classpath is copied out before the source entries are rewritten below.
        // That order keeps the loop's changes out of the copied file.
        bufferedCopy(project.getProject().getLocation() + "/.classpath", sourceLocation
            + "/.classpath");
        // Points every source entry at the src folder that setProject(String) links to the source
        // location.
        for (int i = 0; i < cp.length; i++) {
          if (cp[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
            cp[i] = JavaCore.newSourceEntry(new Path("/jal_temp_project/src/"));
          }
        }
        project.setRawClasspath(cp, null);
      }
    } catch (Exception e) {
      logger.error("Error saving classpath. " + e.toString());
    }
  }

  /**
   * Clearing sourceLocation stops applyClasspath from copying .classpath to a location set
   * earlier. Entries already added are kept.
   */
  public void setProject(IJavaProject project) {
    this.project = project;
    this.sourceLocation = null;
    this.loadRawClasspath();
  }

  public void setProject(File file) {
    try {
      IWorkspace ws = ResourcesPlugin.getWorkspace();
      // Uses the first child whose path ends in .project. If none matches, the directory itself is
      // handed to loadProjectDescription.
      File[] files = file.listFiles();
      for (int i = 0; i < files.length; i++) {
        if (files[i].getAbsolutePath().endsWith(".project")) {
          file = files[i];
          break;
        }
      }
      Path projectFile = new Path(file.getPath());
      IProjectDescription description = ws.loadProjectDescription(projectFile);
      // The project is looked up in the workspace root by the name stored in its description.
      project = (IJavaProject) JavaCore.create(ws.getRoot().getProject(description.getName()));
      this.loadRawClasspath();
    } catch (Exception e) {
      logger.error("Error loading project." + e.toString());
    }
  }

  public void setProject(String location) {
    try {
      // Always uses the same workspace project name, so each call rewrites the .project file of
      // that one project.
      IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("jal_temp_project");
      if (!p.exists()) {
        logger.debug("Create temp project");
        p.create(null);
        IJavaProject javaProject = JavaCore.create(p);
        IClasspathEntry[] rawClasspath = null;
        // If the newly created project is not seen as an existing Java project, it is deleted and
        // created again, and any error from the delete is ignored.
        if (!javaProject.exists()) {
          try {
            p.close(null);
            p.delete(true, null);
          } catch (Exception e) {
          }
          p.create(null);
        }
      }
      // Closes the project so its .project file can be replaced on disk. Reopening it afterwards
      // makes the workspace read the new description.
      p.close(null);
      logger.debug("temp project location: " + p.getLocation());
      String sourceLocation = location;
      String projectFileLocation = p.getLocation() + "/.project";
      BufferedWriter bw = new BufferedWriter(new FileWriter(new File(projectFileLocation)));
      StringBuilder sb = new StringBuilder();
      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      sb.append("<projectDescription>\n");
      sb.append("\t<name>jal_temp_project</name>\n");
      sb.append("\t<comment></comment>\n");
      sb.append("\t<projects>\n");
      sb.append("\t</projects>\n");
      sb.append("\t<buildSpec>\n");
      sb.append("\t\t<buildCommand>\n");
      sb.append("\t\t\t<name>org.eclipse.jdt.core.javabuilder</name>\n");
      sb.append("\t\t\t<arguments>\n");
      sb.append("\t\t\t</arguments>\n");
      sb.append("\t\t</buildCommand>\n");
      sb.append("\t</buildSpec>\n");
      sb.append("\t<natures>\n");
      sb.append("\t\t<nature>org.eclipse.jdt.core.javanature</nature>\n");
      sb.append("\t</natures>\n");
      sb.append("\t<linkedResources>\n");
      sb.append("\t\t<link>\n");
      sb.append("\t\t\t<name>src</name>\n");
      // Type 2 is the folder resource type (IResource.FOLDER), so src becomes a linked folder
      // pointing at the source location.
      sb.append("\t\t\t<type>2</type>\n");
      sb.append("\t\t\t<location>" + escapeXml(sourceLocation) + "</location>\n");
      sb.append("\t\t</link>\n");
      sb.append("\t</linkedResources>\n");
      sb.append("</projectDescription>");
      bw.write(sb.toString());
      bw.close();
      // Requires a .classpath in the source location. If it is missing, the exception ends setup
      // in the catch below, after .project has already been rewritten.
      bufferedCopy(location + "/.classpath", p.getLocation() + "/.classpath");
      p.open(null);
      IJavaProject javaProject = JavaCore.create(p);
      this.project = javaProject;
      this.sourceLocation = sourceLocation;
      // Records the copied classpath as the original, then reapplies any pending entries, which
      // also copies the result back to the location.
      this.loadRawClasspath();
      this.applyClasspath();
    } catch (Exception e) {
      logger.error("Error creating temporary project." + e.toString());
    }
  }

  // Escapes text so it can be embedded in the generated .project XML.
  private static String escapeXml(String text) {
    if (text == null) {
      return null;
    }
    // The ampersand is replaced first, so the entities added by the later replacements are not
    // escaped twice.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  public IJavaProject getProject() {
    return project;
  }

  /**
   * Copies the file in 1024-byte chunks and overwrites any existing destination. Both streams are
   * closed in the finally block.
   */
  public static void bufferedCopy(String sourceFilename, String destFilename)
      throws IOException {
    File sourceFile = new File(sourceFilename);
    File destFile = new File(destFilename);
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(sourceFile));
      bos = new BufferedOutputStream(new FileOutputStream(destFile));
      int b;
      byte[] buffer = new byte[1024];
      while ((b = bis.read(buffer)) != -1) {
        bos.write(buffer, 0, b);
      }
    } finally {
      if (bis != null) {
        bis.close();
      }
      if (bos != null) {
        bos.close();
      }
    }
  }

  public void refresh() {
    try {
      // Refreshes the whole project tree from disk. A CoreException is discarded.
      project.getResource().refreshLocal(IResource.DEPTH_INFINITE, null);
    } catch (CoreException e) {
    }
  }

  /**
   * Drops every added entry, then writes the original classpath back, including the copy step when
   * a source location is set.
   */
  public void resetClasspath() {
    classpathEntriesToAdd.clear();
    applyClasspath();
  }

  private void loadRawClasspath() {
    try {
      originalClasspath = project.getRawClasspath();
    } catch (JavaModelException e) {
      // A failed load leaves originalClasspath null, which turns addToClasspath into a no-op until
      // a later load succeeds.
      originalClasspath = null;
      logger.error("Error loading classpath. " + e.toString());
    }
  }

}
