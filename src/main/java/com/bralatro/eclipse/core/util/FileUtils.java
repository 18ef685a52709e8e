package com.bralatro.eclipse.core.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * These generic methods will deal with "text" files if
 * the Java method signature doesn't specify "byte".
 */
public class FileUtils
{
    public static final String SOURCE_PACKAGE = "packageName";
    public static final String SOURCE_CLASS = "className";
    public static final String SOURCE_COMMENT = "classComment";
    public static final String SOURCE_AUTHOR = "author";
    public static final String SOURCE_SYNOPSIS = "synopsis";
    public static final String SOURCE_DEPRECATED = "deprecated";
    
    /**
     * Splits a file name into its base pieces, in the form 
     * <code>file_language.ext</code>.
     * For example, "menu_fr.txt" returns "{"menu", "fr"}". 
     * If there is no language, "{name, null}" will be returned.
     */
    public static String[] getFileLanguage(File file) {
    	String baseName = getBaseFilename(file);
    	// Splits at the last underscore, so "main_menu_fr" gives {"main_menu", "fr"} and "menu_"
    	// gives {"menu", ""}.
    	int sep = baseName.lastIndexOf('_');
    	if (sep >= 0) {
    		String name = baseName.substring(0, sep);
    		String lang = baseName.substring(sep + 1);
    		return new String[] {name, lang};
    	}
    	// else
    	return new String[] {baseName, null};
    }
    
    /**
     * True when 'file' or any of its ancestors equals 'possibleParent', so a file counts as its
     * own parent. Paths compare as given, without being made canonical.
     */
    public static boolean isParentOf(File possibleParent, File file) {
    	if (possibleParent == null || file == null)
    		return false;
    	File possibleChild = file;
    	while(possibleChild != null) {
    		if (possibleParent.equals(possibleChild))
    			return true;
    		possibleChild = possibleChild.getParentFile();
    	}
    	// else
    	return false;
    }
    
    /**
     * If version is null, returns null.
     * Otherwise, returns version without digits after the 
     * major and minor. For example, 2.1.1a returns 2.1. If there
     * is no minor version (e.g., version is simply '2'), then
     * 'version' is returned as-is.
     */
    public static String extractMajorMinorVersion(String version) {
    	if (version == null)
    		return null;
    	// else
    	int pos1 = version.indexOf('.');
    	// Example: "2.1.1a" has dots at 1 and 3 and gives "2.1". "2.1" has no second dot and is
    	// returned whole.
    	int pos2 = version.indexOf('.', pos1 + 1);
    	if (pos1 >= 0 && pos2 >= 0)
    		return version.substring(0, pos1) + "." + 
    			   version.substring(pos1 + 1, pos2);
    	// else
    	return version;
    }
    
    /**
     * @return an int array containing "{major, minor, revision}".
     * 		   If 'versionString' is null or it's malformed, null will
     * 		   be returned.
     */
    public static int[] parseVersion(String versionString) {
    	if (StringUtils.isEmpty(versionString))
    		return null;
    	
    	// Any non-numeric part throws NumberFormatException, so for example "2.1.1a" yields null.
    	try {
	    	int pos1 = versionString.indexOf('.');
	    	if (pos1 < 0) { // no '.'
	    		return new int[] {
	    			Integer.parseInt(versionString.substring(0, 
	    						versionString.length())), 0, 0
	    		};
	    	}
	    	int pos2 = versionString.indexOf('.', pos1 + 1);
	    	// A missing second dot means revision 0: "3.4" gives {3, 4, 0}, "3.4.2" gives {3, 4,
	    	// 2} and "7" gives {7, 0, 0}.
	    	if (pos2 < 0) // no second '.'
	    		pos2 = versionString.length();
	    	return new int[] {
	    		Integer.parseInt(versionString.substring(0, pos1)),
	    		Integer.parseInt(versionString.substring(pos1 + 1, pos2)),
	    		pos2 == versionString.length() ? 0 : 
	    				Integer.parseInt(versionString.substring(pos2 + 1))
	    	};
    	}
    	catch(NumberFormatException nfe) {
    		// ignore
    	} // catch
    	// if we have a parse error...
    	return null;
    }

    /** Deletes the given dir and all of its files/subdirs. */
    public static void deleteDir(File dir) {
        // Children are removed before the directory itself because File.delete only removes empty
        // directories.
        if(!dir.exists())
            return;
        File[] files = dir.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, and that case is treated
        // as having no children.
        int len = files != null ? files.length : 0;
        for(int i = 0; i < len; i++) {
            if(files[i].isDirectory())
                // subdir
                deleteDir(files[i]);                
            else
                files[i].delete();
        }
        dir.delete();
    }

    /**
     * Returns a file, in the given base dir, that doesn't exist yet, named
     * from the prefix, the current time and the extension,
     * ex: prefix_5325433.ext.
     */
    public static File buildUniqueFilename(File baseDir, String prefix, String ext) {
    	// The name is prefix, "_", millis and ext, so 'ext' must include its own dot: ".log" gives
    	// "pre_12345.log".
    	File file = new File(baseDir, prefix + "_" + System.currentTimeMillis() + ext);
    	// Sleeps 1 to 10 ms at random until the clock gives a name not yet on disk. The file is
    	// only named here, not created.
    	while (file.exists()) {
    		// time may have not passed, so yield
    		long millis = 1 + (long) (10 * Math.random());
    		try {
    			Thread.sleep(millis);
    		}
    		catch (Throwable t) { /* no op */ }
    		file = new File(baseDir, prefix + "_" + System.currentTimeMillis() + ext);
    	}
    	return file;
    }
    
    /**
     * Drops the milliseconds, e.g. 12345 becomes 12000. Division truncates toward zero, so -1500
     * becomes -1000.
     */
    public static long truncateTimeToSeconds(long time) {
        // truncate millis
        time = time / 1000;
        return time * 1000;
    }
    
    public static String getBaseFilename(File file) {
        if(file == null)
            return null;
        return getBaseFilename(file.getName());
    }
    /** 
     * Returns the base filename of 'filename' without the suffix.
     * If there is no suffix, returns 'filename'.
     */
    public static String getBaseFilename(String filename) {
    	if (filename == null)
    		return null;
    	// Only the last suffix is removed: "a.tar.gz" gives "a.tar" and ".project" gives "".
    	int pos = filename.lastIndexOf('.');
        if (pos >= 0)
        	return filename.substring(0, pos);
    	return filename;
    }
    
    public static String getExtension(File file) { 
    	// Returns the text after the last dot without the dot, or "" when there is no dot.
    	String fn = file.toString();
        int p = fn.lastIndexOf('.');
        if (p >= 0)
        	return fn.substring(p + 1);
        return "";
    }    
    
    /** Loads a "jad" file, skipping lines without ':'. Values are trimmed. */
    public static Map loadJadFile(File jadFile) throws IOException {
    	// A missing file gives null, not an empty map.
    	if(jadFile == null || !jadFile.exists())
    		return null;
    	Map map = new HashMap();
    	
    	BufferedReader reader = null;
    	try {
    		reader = new BufferedReader(new FileReader(jadFile));
    		String line;
    		while((line = reader.readLine()) != null) {
    			// is attribute?
    			int p = line.indexOf(":");
    			if(p < 0)
    				continue;
    			String attr = line.substring(0, p).trim();
    			String value = line.substring(p + 1).trim();
    			map.put(attr, value);
    		}    		
    		return map;
    	}
    	finally {
    		if(reader != null) try {reader.close();} catch(Throwable t) {}
    	} // finally
    }
    
    /** Returns the Jad's attribute "MIDlet-Name". */
    public static String getMidletApplicationName(File jadFile) {
    	try {
    		// A missing file and a read error both give null.
    		Map map = loadJadFile(jadFile);
    		if (map == null)
    			return null;
    		return (String) map.get("MIDlet-Name");
    	}
    	catch(IOException ioe) {
    		return null;
    	}    	
    }
    
    public static String loadTextFile(File file) throws IOException {
        BufferedReader in = null;
        try {
	        // The buffer is sized from the byte length and filled by a single read, decoding with
	        // the platform default charset; only the characters read are returned.
	        char[] b = new char[(int) file.length()];
	        in = new BufferedReader(new FileReader(file));
	        int read = in.read(b);
	        // Closing inside the try and then nulling 'in' lets a close failure propagate. The
	        // finally block only closes on the error paths.
	        in.close();
	        in = null;
	        return new String(b, 0, Math.max(read, 0));
        }
        finally {
        	if (in != null) try { in.close(); } catch (Throwable t) { /* no op */ }
        }
    }
    
    /** Normal text values, no special unicode char processing */
    public static void writeTextFile(File file, String s) throws IOException {
        PrintWriter out = null;
        try {
        	// Uses the platform default encoding. The explicit close and null follow the same
        	// pattern as loadTextFile.
        	out = new PrintWriter(new FileWriter(file));
	        out.write(s);
	        out.close();
	        out = null;
        }
        finally {
        	if (out != null) try { out.close(); } catch (Throwable t) { /* no op */ }
        }
    }
    
    public static void replaceInTextFile(File file, 
			     				  	     String match, String replace) 
	throws IOException {
    	String fileString = FileUtils.loadTextFile(file);
    	// 'match' is a regular expression and 'replace' may hold $ group references, so literal
    	// text containing special characters must be quoted first.
    	fileString = fileString.replaceAll(match, replace);
    	FileUtils.writeTextFile(file, fileString); 
    }
    
    public static Properties loadPropertyFile(File file) throws IOException {
    	Properties p = new Properties();
    	FileInputStream in = null;
    	try {
    		in = new FileInputStream(file);
    		// The stream is closed here because the InputStream overload leaves closing to its
    		// caller.
    		FileUtils.loadPropertyFile(in, p);
    		return p;
    	}
    	finally {
    		if (in != null) try { in.close(); } catch (Throwable t) { /* no op */ }
    	}
    }
    
    public static void writePropertyFile(Properties p, 
    									 File file, String description) 
    		throws IOException {
    	FileOutputStream out = null;
    	try {
    		out = new FileOutputStream(file);
    		// Properties.store writes the description as a comment line before the entries.
    		p.store(out, description);
    	}
    	finally {
    		if (out != null) try { out.close(); } catch (Throwable t) { /* no op */ }
    	}
    }
    
    /**
     * @throws IOException if entry doesn't exist or we couldn't open archive file
     */
    public static Properties loadPropertyFileFromArchive(File archive, 
    													 String entryName) 
    		throws IOException {
    	Properties p = new Properties();
    	
    	// The archive is opened before the try, so an open failure throws without reaching the
    	// finally.
    	JarFile jumpJar = new JarFile(archive);
        InputStream in = null;    
        try {
        	// A missing entry becomes an IOException that names both the entry and the archive.
        	ZipEntry entry = jumpJar.getEntry(entryName);
        	if (entry == null)
        		throw new IOException("couldn't find zip entry '" + entryName + "' in zip " + archive);
    		in = jumpJar.getInputStream(entry);
    		FileUtils.loadPropertyFile(in, p);
    		return p;
    	}
    	finally {
    		if (in != null) try { in.close(); } catch (Throwable t) { /* no op */ }
    		if (jumpJar != null) try { jumpJar.close(); } catch (Throwable t) { /* no op */ }
    	}
    }    
    
    public static String loadTextFileFromArchive(File archive, 
											 	 String entryName) 
    		throws IOException {
    	
    	JarFile jumpJar = new JarFile(archive);
        BufferedReader in = null;    
        try {
        	ZipEntry entry = jumpJar.getEntry(entryName);
        	if (entry == null)
        		throw new IOException("couldn't find zip entry '" + entryName + "' in zip " + archive);
        	entry.getSize();
    		in = new BufferedReader(new InputStreamReader(jumpJar.getInputStream(entry)));
    		// The buffer length comes from the entry's uncompressed size recorded in the archive,
    		// and it is filled by a single read; only the characters read are returned.
    		char[] buf = new char[(int)entry.getSize()];
    		int read = in.read(buf);
    		return new String(buf, 0, Math.max(read, 0));
    	}
    	finally {
    		if (in != null) try { in.close(); } catch (Throwable t) { /* no op */ }
    		if (jumpJar != null) try { jumpJar.close(); } catch (Throwable t) { /* no op */ }
    	}
    }    
    
    /**
     * Caller must close 'in'
     */
    public static void loadPropertyFile(InputStream in, Properties p) throws IOException {
    	// Properties.load reads ISO 8859-1 with escapes and leaves the stream open.
    	p.load(in);
    }
    
    public static byte[] loadFileAsBytes(File file) throws IOException {
    	long len = file.length();
        byte[] b = new byte[(int) len];
        DataInputStream in = null;
        try {
	        in = new DataInputStream(new FileInputStream(file));
	        // readFully throws EOFException if the file ends before the buffer is filled.
	        in.readFully(b);
	        return b;
        }
        finally {
        	if (in != null) try { in.close(); } catch (Throwable t) { /* no op */ }
        }
    }
    
    /**
     * Parses a simple java file, looking for attributes such as the
     * package name and class name.
     * @return a properties object consisting of the file attributes
     * @throws IOException if couldn't read file or if error
     */
    public static Properties parseSourceAdjust(File file) throws IOException {
    	Properties props = new Properties();
    	
        BufferedReader in = null;
        boolean parsingComment = false;
        StringBuffer buf = new StringBuffer();
        try {
	        in = new BufferedReader(new FileReader(file));
	        for(String line; (line = in.readLine()) != null;) {
	        	line = line.trim();
	            if(parsingComment) {
	            	if (line.startsWith("*/")) { // end comment
	            		parsingComment = false;
	            		// The comment text is stored when its block closes. Tag lines were kept
	            		// out of it.
	            		props.put(FileUtils.SOURCE_COMMENT, buf.toString().trim());
	            		continue;
	            	}
	            	// else, still in comment block
	            	
	            	// don't display asterisks; these are usually at line starts
	            	int p = line.indexOf('*');
	            	// When a line has no '*', p is -1 and the whole line is kept.
	            	line = line.substring(p + 1).trim();
	            	// search for special attribute
	            	if (line.startsWith("@")) {
	            		// Each tag becomes its own key: "@synopsis Tools" gives synopsis=Tools and
	            		// a bare "@deprecated" gives deprecated="". This matches SOURCE_SYNOPSIS
	            		// and SOURCE_DEPRECATED.
	            		p = line.indexOf(' ');
	            		if (p < 0)
	            			p = line.length();
	            		// grab javadoc prop name, minus "@"
	            		// such as "@deprecated"
	            		String prop = line.substring(1, p);
	            		String value = p < line.length() ? 
	            							line.substring(p + 1).trim() : "";
	            		props.put(prop, value);
	            		continue;
	            	}
	            	// else
	            	buf.append(line);
	            	buf.append("\n");
	            	continue;
	            } // if parsing comment
	            
	            if(line.startsWith("package ")) {
	            	// Offset 8 skips "package " and length - 1 drops the ';', so "package a.b;"
	            	// gives "a.b".
	            	props.put(FileUtils.SOURCE_PACKAGE, 
	            			  line.substring(8, line.length() - 1).trim());
	                continue;
	            }
	            
	            if(line.startsWith("/**")) {
	            	parsingComment = line.indexOf("*/", 2) < 0; // a one-line javadoc ends here
	                continue;
	            }
	            
	            // CLASS DECLARATION
	            if(line.startsWith("public class ")) {
	            	// 13 is the length of "public class ". The name ends at the next space, so
	            	// "public class Foo extends Bar" gives "Foo".
	            	line = line.substring(13).trim();
	                int p = line.indexOf(' ');
	                if (p < 0)
	                	p = line.length();
	                props.put(FileUtils.SOURCE_CLASS, line.substring(0, p).trim());
	            }	            	            
	        }
        }
        finally {
        	if (in != null) try { in.close(); } catch (Throwable t) { /* no op */ }
        } // finally
        
        return props;
    }
    
    /**
     * Updates the given attributes in props. Only package and class name
     * changes are supported.
     * @throws IOException if couldn't read file or if error. A copy of the
     * 					   temporary file may have been left over and can
     * 					   be found in the message.
     */
    public static void updateSourceAdjust(File file, Properties props) throws IOException {
    	// write to a temp file next to the source file, ending in ".javaTemp"
    	File tempDestFile = File.createTempFile(FileUtils.getBaseFilename(file), ".javaTemp", 
    				  							file.getParentFile());
        // Every line is copied to the temporary file. Only the package line and "public class "
        // lines change, and only when 'props' has the key. Lines are not trimmed here, so indented
        // declarations are copied unchanged.
        PrintWriter out = null;
        BufferedReader in = null;
        boolean parsingComment = false;
        try {
	        out = new PrintWriter(new BufferedWriter(new FileWriter(tempDestFile)));
	        in = new BufferedReader(new FileReader(file));
	
	        for (String line; (line = in.readLine()) != null;) {
	            if (parsingComment) {
	            	if (line.trim().startsWith("*/")) { // end comment
	            		parsingComment = false;
	            		out.println(line);
	            		continue;
	            	}
	            	// else, still in comment block
	            	out.println(line);
	            	continue;
	            } // if parsing comment
		            
	        	// PACKAGE
	        	if(line.startsWith("package ")) {
	        		// containsKey is used, so a key with an empty value still rewrites the line.
	        		if (props.containsKey(FileUtils.SOURCE_PACKAGE))
	        			out.println("package " + 
	        						props.get(FileUtils.SOURCE_PACKAGE) + ";");
	        		else
	        			out.println(line);
	                continue;
	            }
	            
	            // START COMMENT
	            if(line.startsWith("/**")) {
	            	parsingComment = line.indexOf("*/", 2) < 0; // a one-line javadoc ends here
	                out.println(line);
	                continue;
	            }
	            
	            // CLASS DECLARATION
	            if(line.startsWith("public class ")) {
	            	if (props.containsKey(FileUtils.SOURCE_CLASS)) {
	            		line = line.substring(13);
	            		// Keeps everything from the space after the old name. With new name C,
	            		// "public class A extends B" becomes "public class C extends B".
	            		int p = line.indexOf(' ');
	            		if (p < 0)
	            			p = line.length();
	            		out.println("public class " + 
	            					props.getProperty(FileUtils.SOURCE_CLASS) + 
	            					line.substring(p));
	            	}
	            	else
	            		out.println(line);	            	
	                continue;
	            }
	            
	            out.println(line);
	        }
        }
        finally {
        	if (in != null) try { in.close(); } catch (Throwable t) { /* no op */ }
        	if (out != null) try { out.close(); } catch (Throwable t) { /* no op */ }
        }
        
        // Both streams are closed after the finally so that the files are released before the
        // delete and rename. Closing them again has no effect.
        out.close();
        out = null;
        
        in.close();
        in = null;
        // The original is deleted first because renameTo can fail when the target exists. If
        // either step fails, the temporary copy stays and the exception names it.
        if (!file.delete() ||
        		!tempDestFile.renameTo(file))
        	throw new IOException("Couldn't replace source adjust file " + file +
            					  ". A temporary copy may be found at " + tempDestFile);
    }
}
