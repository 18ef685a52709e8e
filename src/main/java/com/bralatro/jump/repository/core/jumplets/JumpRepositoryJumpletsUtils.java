package com.bralatro.jump.repository.core.jumplets;

import com.bralatro.jump.common.core.exceptions.JumpValidationException;
import com.bralatro.jump.repository.core.exceptions.JumpRepositoryServiceException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

@SuppressWarnings({"unchecked"})
public class JumpRepositoryJumpletsUtils {

    // 8K buffer
    private static final int BUFFER_SIZE = 8192;

    // Copies baseDir to a temp folder named jumpletId-revisionId and returns the zipped bytes of
    // its top-level entries. Returns null when baseDir or jumpletId is null, or when baseDir is
    // not an existing directory.
    public static byte[] zipTransformData(String jumpletId, String revisionId,
                                          String baseDir) throws IOException, JumpValidationException {
        if (baseDir != null && jumpletId != null) {
            File baseDirFile = new File(baseDir);
            if (baseDirFile.exists() && baseDirFile.isDirectory()) {
                // Work on a temporary copy of the Jumplet cache folder so the original is left untouched
                File tempDir = File.createTempFile("jumplet", "jump");
                // createTempFile gives a unique name but makes a file; deleting it and creating a
                // directory under the same name turns it into a temp folder.
                if ((tempDir.delete() == false)) {
                    throw new IOException("Error creating temp dir");
                }
                if ((tempDir.mkdir() == false)) {
                    throw new IOException("Error creating temp dir");
                }
                // New folder
                File newDir = new File(tempDir, jumpletId + "-" + revisionId);
                // Three attempts; if all three fail, the temp folder is removed and an
                // IOException is thrown.
                try {
                    copyDirectoryContents(baseDirFile, newDir, 3);
                } catch (IllegalStateException e) {
                    FileUtils.deleteQuietly(tempDir);
                    throw new IOException("Error copying directory", e);
                }
                File buildXmlFile = new File(newDir, "build.xml");
                // We don't push the build artifacts to the coreserv
                Set<File> ignoreFiles = getBuildArtifacts(jumpletId, newDir);
                // Buffer to generate the zip file.
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                ZipOutputStream zout = null;
                try {
                    // Zipout stream.
                    zout = new ZipOutputStream(bout);
                    // Maximum compression.
                    zout.setLevel(Deflater.BEST_COMPRESSION);
                    // Process the files to zip.
                    for (File f : newDir.listFiles()) {
                        // The absolute path goes in, so only the last name part counts; "a.tacx"
                        // gives "tacx".
                        String ext = FilenameUtils.getExtension(f.getAbsolutePath());
                        // Transaction files must carry an updated manifest before they can be transferred
                        if (StringUtils.isEmpty(ext) == false && ext.endsWith("tacx")) {
                            // Throwing here still runs the finally block, so the stream is closed
                            // and the temp folder removed.
                            if (checkJumpletManifest(f) == false) {
                                throw new JumpValidationException("The Jumplet with ID " + jumpletId + " and revision " + revisionId + " could not be transferred because its Manifest file could not be updated. Please try again.");
                            }
                        }
                        // Entry names are cut from the temp path, so they start with a separator
                        // and never include the temp folder name.
                        zipTransformFile(newDir.getAbsolutePath(), zout, f, buildXmlFile, ignoreFiles);
                    }
                } finally {
                    // Close the zip stream.
                    if (zout != null) {
                        try {
                            zout.close();
                        } catch (Throwable t) {
                            // Nothing to do.
                        }
                    }
                    // Clean up temp dir.
                    try {
                        // Clean-up failures are swallowed so they cannot hide the real result or
                        // exception.
                        FileUtils.forceDelete(tempDir);
                    } catch (Throwable e) {
                    }
                }
                // Return the final zipped file.
                return bout.toByteArray();
            }
            return null;
        } else {
            return null;
        }

    }

    // True when the file has fewer than two lines or its second line has fewer than four
    // whitespace-separated fields. Otherwise field 3 must equal "Repo" plus field 2; "x y ab12
    // Repoab12" passes. False only on a read error or a mismatch.
    private static boolean checkJumpletManifest(File f) {
        try {
            List list = FileUtils.readLines(f);
            if (list.size() < 2) {
                return true;
            }
            // The second line holds the hash and its repository counterpart
            String hashLine = (String) list.get(1);
            // "\\s" splits on each single whitespace character, so two spaces in a row make an
            // empty field and shift the indexes.
            String[] parts = hashLine.split("\\s");
            if (parts == null || parts.length < 4) {
                return true;
            }
            String hash = parts[2].trim();
            String repoHash = parts[3].trim();
            return repoHash.equals("Repo" + hash);
        } catch (IOException e) {
            return false;
        }
    }

    // Deletes distDir and fills it again from zippedContent; whatever was in the folder before is
    // lost even if unzipping then fails.
    public static void unzipTransformData(String jumpletId, String distDir,
                                          byte[] zippedContent) throws JumpRepositoryServiceException {
        File dest = new File(distDir);
        // !important! We need to clean the Jumplet folder
        cleanJumpletCacheFolder(dest);
        File buildXmlFile = new File(dest, "build.xml");
        Set<File> ignoreFiles = getBuildArtifacts(jumpletId, dest);
        // Byte array stream
        ByteArrayInputStream in = new ByteArrayInputStream(zippedContent);
        // The zipped stream
        ZipInputStream zin = new ZipInputStream(in);
        // The zip entry.
        ZipEntry ze = null;
        File zipEntryFile = null;
        try {
            String destPath = dest.getCanonicalPath();
            // The trailing separator keeps a sibling such as "dist2" from passing the prefix test
            // for "dist".
            String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
            // each zip entry of the filesRead.
            while ((ze = zin.getNextEntry()) != null) {
                zipEntryFile = new File(dest, ze.getName());
                String entryPath = zipEntryFile.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry like "../x" is rejected
                // before anything is written.
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
                    throw new IOException("Zip entry is outside of the target folder: " + ze.getName());
                }
                // Build artifacts in the archive are skipped; only an entry whose path matches a
                // set element exactly is dropped, so files under "bin/" still pass.
                if (ignoreFiles.contains(zipEntryFile)) {
                    continue;
                }
                unzipTransformEntry(zipEntryFile, ze, zin);
                if (zipEntryFile.equals(buildXmlFile)) {
                    // We fix the build.xml here
                    fixBuildXml(zipEntryFile);
                }
            }
            // close zip entry
            zin.closeEntry();
        } catch (Throwable t) {
            // Any failure, including the path check, comes out as JumpRepositoryServiceException.
            throw new JumpRepositoryServiceException(t);
        } finally {
            // clean up
            try {
                zin.close();
            } catch (Throwable e) {
            }
            try {
                in.close();
            } catch (Throwable e) {
            }
        }

    }

    // Retries up to tries attempts in total, 100 ms apart, by recursion. Throws
    // IllegalStateException when all attempts fail. An interrupt while sleeping uses one more try.
    private static void copyDirectoryContents(File baseDirFile, File newDir, int tries) {
        boolean retry = false;
        try {
            FileUtils.copyDirectory(baseDirFile, newDir);
        } catch (IOException e) {
            retry = true;
            tries--;
            if (tries <= 0) {
                throw new IllegalStateException("Error copying directory " + baseDirFile, e);
            }
        } finally {
            if (retry && tries > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    tries--;
                    retry = true;
                }
                copyDirectoryContents(baseDirFile, newDir, tries);
            }
        }

    }

    // Set keys are File objects built from jumpletHome, so matches depend on paths being built the
    // same way, not on canonical form.
    private static Set<File> getBuildArtifacts(String jumpletId, File jumpletHome) {
        // Build artifacts that should not be transferred over to the coreserv
        Set<File> ignoreFiles = new HashSet<File>();
        ignoreFiles.add(new File(jumpletHome, "jumplet.cache.xml"));
        ignoreFiles.add(new File(jumpletHome, jumpletId + ".jar"));
        ignoreFiles.add(new File(jumpletHome, "bin"));
        ignoreFiles.add(new File(jumpletHome, "antbin"));
        return ignoreFiles;
    }

    private static void cleanJumpletCacheFolder(File dest) throws JumpRepositoryServiceException {
        //We delete the folder, and we will import its contents.
        if (dest.exists() && dest.isDirectory()) {
            try {
                FileUtils.forceDelete(dest);
            } catch (IOException e1) {
                throw new JumpRepositoryServiceException(e1);
            }
        }
        // The folder is created again so that unzipped entries have a parent.
        dest.mkdirs();
    }

    private static void fixBuildXml(File buildXmlFile) throws IOException {
        String buildXml = FileUtils.readFileToString(buildXmlFile);
        // Rewrites every quoted "bin" to "antbin". It runs on both zip and unzip, and after the
        // first pass nothing matches any more.
        String updatedBuildXml = buildXml.replaceAll("\"bin\"", "\"antbin\"");
        FileUtils.writeStringToFile(buildXmlFile, updatedBuildXml);
    }

    private static void unzipTransformEntry(File file, ZipEntry ze,
                                            ZipInputStream zin) throws Exception {
        if (ze.isDirectory()) {
            file.mkdirs();
        } else {
            // Make sure the parent directory exists
            if ((file.getParentFile().exists() == false)) {
                file.getParentFile().mkdirs();
            }
            // Write out data to file.
            BufferedOutputStream fout = null;
            try {
                fout = new BufferedOutputStream(new FileOutputStream(file));
                copyBytes(zin, fout);
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (Throwable t) {
                        // Nothing to do.
                    }
                }
            }
        }
    }

    // Adds one file or directory tree under names relative to baseDir. Directory entries end in
    // "/" as the zip format requires.
    private static void zipTransformFile(String baseDir, ZipOutputStream zout,
                                         File transformFile, File buildXmlFile, Set<File> ignoreFiles) throws IOException {
        String fullPath = transformFile.getPath();
        // Relies on transformFile lying under baseDir. The leading separator is kept in the name.
        String relativePath = fullPath.substring(baseDir.length(), fullPath.length());
        if (ignoreFiles.contains(transformFile)) {
            return;
        }
        if (transformFile.isDirectory()) {
            // We need to add the dir separator if the path is a directory.
            ZipEntry ze = new ZipEntry(relativePath + "/");
            // create zip entry.
            zout.putNextEntry(ze);
            // zip up file.
            String[] fileNames = new File(fullPath).list(); // list files.
            // list() returns null if the directory cannot be read, and this line would then throw
            // NullPointerException.
            File[] fileList = new File[fileNames.length];
            for (int i = 0; i < fileList.length; ++i) {
                fileList[i] = new File(baseDir, relativePath + File.separator
                        + fileNames[i]);
                // recursively zip up the directory and files.
                zipTransformFile(baseDir, zout, fileList[i], buildXmlFile, ignoreFiles);
            }
        } else {
            if (transformFile.equals(buildXmlFile)) {
                // Edits build.xml in the temp copy before reading it, so the zip carries the
                // edited file and the cache folder stays as it was.
                fixBuildXml(buildXmlFile);
            }
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(transformFile);
                ZipEntry ze = new ZipEntry(relativePath);
                // create the zip entry.
                zout.putNextEntry(ze);
                // write out the file data.
                copyBytes(fin, zout);
            } finally {
                // close the input stream.
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Throwable e) {
                        // nothing to do.
                    }
                }
            }

        }
    }

    private static void copyBytes(java.io.InputStream in, OutputStream out) throws IOException {
        // Just copy in 8K buffers
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead = 0;
        // read returns -1 at end of stream; a read of 0 bytes only loops again.
        while ((bytesRead = in.read(buffer)) >= 0) {
            out.write(buffer, 0, bytesRead);
        }
    }

}
