/*
 * Writes an IJumpContext to a stream or file with Java object serialization and reads one back.
 * The file methods wrap the file streams in buffers and delegate to the stream methods, which
 * leave the caller's stream open. The file methods close their own stream quietly on success, or
 * in a finally block after a failure.
 */
package com.bralatro.jumpdesktop.platform.internal.base.util;

import com.bralatro.jumpdesktop.platform.sdk.IJumpContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class JumpContextUtil {
	
	public static void serializeJumpContext(IJumpContext jumpContext, OutputStream outStream) throws IOException {
		// The constructor writes the serialization header at once, and flush pushes all bytes
		// through any buffering wrapper.
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);
		objectOutputStream.writeObject(jumpContext);
		objectOutputStream.flush();
	}
	
	public static void serializeJumpContextToFile(IJumpContext jumpContext, File file) throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			serializeJumpContext(jumpContext, out);
			// Clearing the reference after the quiet close means the finally block closes only
			// when serialization threw, and that close can throw an IOException.
			closeQuietly(out);
			out = null;
		} finally {
			if (out != null) {
				out.close();
				out = null;
			}
		}
	}
	
    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            }
            catch (IOException e) {
                // ignore
            }
        }
    }
    
	public static IJumpContext deserializeJumpContext(InputStream inputStream) throws IOException, ClassNotFoundException {

		ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
		// Throws ClassCastException if the stream holds an object that is not an IJumpContext.
		IJumpContext jumpContext = (IJumpContext)objectInputStream.readObject();
		return jumpContext;
	}
	
	public static IJumpContext deserializeJumpContextFromFile(File file) throws IOException, ClassNotFoundException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		IJumpContext jumpContext = null;
		try {
			jumpContext = deserializeJumpContext(in);
			closeQuietly(in);
			in = null;
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return jumpContext;
	}
	
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			}
			catch (IOException e) {
				// ignore
			}
		}
	}
	
	/**
	 * Reads a context from a fixed local path and calls getJumpId on it, discarding the value.
	 */
	public static void main(String []args) throws IOException, ClassNotFoundException	{
		
		String location = "D:\\python\\runtime-EclipseApplication\\TheSims_jump\\nokias40\\1.0.0\\lg5400bell\\jump\\jump.context";
		IJumpContext jumpContext = deserializeJumpContextFromFile(new File(location));
		jumpContext.getJumpId();
	}
}
