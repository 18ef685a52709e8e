package com.bralatro.jumpdesktop.platform.internal.base.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * General file/dir utility / filtering methods logic
 * 
 */
public class FileUtil {  
    
    /**
     * Filter the contents of the rootDir and place the list of files (or
     * directories if 'dirs' = true) in the 'files' collection.
     * 
     * @param rootDirPath
     *                Root dir to traverse down and filter elements
     * @param dirs
     *                If true then will add in sub directories as well
     * @param files
     *                Collection to place the elements found
     * @throws IOException
     *                 If there are issues with the root dir
     */
    public static void filterFiles(final String rootDirPath,
            final String[] filter,
            boolean dirs,
            Collection files)
            throws IOException
    {
        filterFiles( rootDirPath, filter, dirs, files, true );
    }
    
    /**
     * Filter the contents of the rootDir and place the list of files (or
     * directories if 'dirs' = true) in the 'files' collection.
     * 
     * @param rootDirPath
     *                Root dir to traverse down and filter elements
     * @param dirs
     *                If true then will add in sub directories as well
     * @param files
     *                Collection to place the elements found
     * @throws IOException
     *                 If there are issues with the root dir
     */
    public static void filterFiles(final String rootDirPath,
            final String[] filter,
            boolean dirs,
            Collection files,
            boolean include)
            throws IOException
    {
        filterFiles( rootDirPath, filter, dirs, false, files, include );
    }
    
    /**
     * Filter the contents of the rootDir and place the list of files (or
     * directories if 'dirs' = true) in the 'files' collection.
     * 
     * @param rootDirPath
     *                Root dir to traverse down and filter elements
     * @param dirs
     *                If true then will add in sub directories as well
     * @param files
     *                Collection to place the elements found
     * @throws IOException
     *                 If there are issues with the root dir
     */
    public static void filterFiles(final String rootDirPath,
            final String[] filter,
            boolean dirs,
            boolean filterDirs, 
            Collection files,
            boolean include)
            throws IOException
    {
        // A missing root just leaves the collection unchanged rather than throwing.
        File rootDir = new File(rootDirPath);      
        if (rootDir.exists() == false ) {
            return;
        }
        
        // listFiles returns null if the path is not a readable directory, which adds nothing.
        File[] lFiles = rootDir.listFiles( new GeneralFileFilter( filter, include, filterDirs ) );
        if (lFiles == null) {
            return;
        }
        // Recursion happens before the directory itself is added, so with dirs set a directory's
        // contents come before it in the collection.
        for( int i=0; i <lFiles.length; i++) {
            if ( lFiles[i].isDirectory() ) {
                // Sub-directories that the filter accepted are always descended into, whatever the
                // dirs flag says.
                filterFiles(lFiles[i].toString(), 
                		filter,
                        dirs, 
                        filterDirs,
                        files,
                        include);
                if ( dirs ) {
                    files.add(lFiles[i]);
                }
            }    else {
                files.add( lFiles[i] );
            }
        }
    }


    /**
     * Create a general file extension based filter
     */
    public static class GeneralFileFilter implements FileFilter {
    	private String[] types;
        private boolean include;
        private boolean dirFilter=false;
        
        public GeneralFileFilter(String[] types, boolean include) {
        	this.types=types;
            this.include=include;
        }
        
        public GeneralFileFilter(String[] types, boolean include, boolean dirFilter) {
        	this.types=types;
            this.include=include;
            this.dirFilter = dirFilter;
        }
        
        public boolean accept(File f)
        {
            String s = f.getName();

            // dirs always allowed
            if (f.isDirectory() && dirFilter == false) {
                return true;
            }
            
            // check dir filters
            if (f.isDirectory() && dirFilter == true) {
                // A directory that matches no name falls through to the extension check below,
                // which treats it like a file.
                for( int j=0; j< types.length; j++ ) {
                    if ( types[j].toUpperCase().equals( s.toUpperCase() ) ) {
                        return include;
                    }
                }
            }
            
            String ext = null;
            int i = s.lastIndexOf('.');

            // The extension is the text after the last dot, lowercased; "a.TXT" gives "txt", while
            // "a." and "a" give no extension and never match.
            if ((i >= 0) && (i < s.length() - 1)) {
                ext = s.substring(i + 1).toLowerCase();
            }

            for ( int j=0; j< types.length; j++ ) { 
                // Types are compared as given, so only lowercase entries can match an extension.
                if (types[j].equals( ext ) ) {
                    return include;
                }
            }
            return !include;
        }
    }
    
    /**
     * Reports the outcome only on standard output; the caller gets no result.
     */
    public static void deleteFile(File file) {
    	boolean deleted = file.delete();
        if (!deleted) {
        	System.out.println("Failed to delete file: " + file.getAbsolutePath());
        }else{
        	System.out.println("Sucess at delete file: " + file.getAbsolutePath());
        }
    }
    
    
    /**
     * Deletes depth first; failures on nested directories and on the directory itself are ignored.
     */
    public static void deleteDirDeep(String dirName) {
    	File dir = new File(dirName);
 
        File[] files = dir.listFiles();
        if(files != null) {
            for(int i=0; i<files.length; i++) {
                if (files[i].isDirectory()) {
                	deleteDirDeep(files[i].toString());
                } else {
                    if( !files[i].delete() ) {
                        System.out.println( "Unable to delete file: " + files[i].toString() );
                    }
                }
            }
        }

        // Finally delete the dir itself.
        dir.delete();          
    }
    
    /**
     * Collects fully qualified class names by walking package directories; for example,
     * "a/b/C.class" under rootDir with an empty basePackage gives "a.b.C".
     */
    public static void filterClassFileNames(String basePackage,
            final File rootDir,
            Collection<String> files)
            throws IOException
    {
        if (rootDir.exists() == false ) {
            return;
        }
        
        // Only files ending in ".class" are listed, apart from directories, which pass the filter.
        File[] lFiles = rootDir.listFiles( new GeneralFileFilter( new String[] {"class"}, true ) );
        if (lFiles == null) {
            return;
        }
        for( int i=0; i <lFiles.length; i++) {
            if ( lFiles[i].isDirectory() ) {
            	filterClassFileNames(basePackage.length()==0?lFiles[i].getName():basePackage+"."+lFiles[i].getName(),
            			lFiles[i],  
            			files);
            }    else {
            	String filename = lFiles[i].getName();
                // Cutting at the last ".class" removes only the suffix, even when the name holds
                // ".class" earlier.
                files.add( basePackage.length()==0?filename.substring(0,filename.lastIndexOf(".class")):
                	basePackage + "."+filename.substring(0,filename.lastIndexOf(".class")));
            }
        }
    }
    
    /**
     * Closes the java.io.OutputStream. No exception will be thrown.
     * 
     * @param out
     *            Stream to be closed.
     */
    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            }
            catch (IOException e) {
                // ignore
            }
        }
    }
    
    /**
     * Closes the java.io.InputStream. No exception will be thrown.
     * 
     * @param is
     *            Stream to be closed.
     */
    public static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            }
            catch (IOException e) {
                // ignore
            }
        }
    }
}
