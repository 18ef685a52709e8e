package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.ExecTask;
import org.apache.tools.ant.types.FileSet;

public abstract class TiraAbstractAntTask extends Task {

	/**
	 * Shared by every error/debug/info/warn call with a Throwable and never reset, so each later
	 * trace output repeats all earlier traces.
	 */
	private StringWriter stringWriter = null; // Used for Exception printing

	private PrintWriter printWriter = null; // Used for Exception formatting and
											// wrap the stringWriter

	/**
	 * this constructor will initialize the StringWriter as well as the
	 * PrintWriter
	 */
	public TiraAbstractAntTask() {
		super();
		stringWriter = new StringWriter();
		printWriter = new PrintWriter(stringWriter);
	}

	/**
	 * Static so callers without a task instance can run a command; exec runs synchronously and its
	 * failure handling follows the exec task's own settings.
	 */
	public static void runExternalCommand(Project project, String executable,
			File workingDirectory, String[] args) {

		ExecTask execTask = (ExecTask) project.createTask("exec");
		execTask.setExecutable(executable);
		execTask.setDir(workingDirectory);

		if (args != null) {
			for (String string : args) {
				execTask.createArg().setValue(string);
			}
		}

		execTask.execute();

	}

	protected void runExternalCommand(String executable, File workingDirectory,
			String[] args) {
		runExternalCommand(getProject(), executable, workingDirectory, args);
	}

	/**
	 * Unlike the overload below, the task is built directly rather than through createTask, and
	 * overwrite keeps Copy's default.
	 */
	protected void copyFile(File srcFile, File destFile) {

		Copy copyTask = new Copy();
		copyTask.setProject(getProject());
		copyTask.setFile(srcFile);
		copyTask.setTofile(destFile);
		copyTask.execute();

	}

	protected void copyFile(File srcFile, File destFile, boolean overWrite) {

		Copy copyTask = (Copy) getProject().createTask("copy");
		copyTask.setProject(getProject());
		copyTask.setFile(srcFile);
		copyTask.setTofile(destFile);
		copyTask.setOverwrite(overWrite);
		copyTask.execute();

	}

	protected void copyDirectory(File destDir, FileSet fileSet, boolean overwrite) {
		Copy copyTask = new Copy();
		copyTask.setProject(getProject());
		copyTask.addFileset(fileSet);
		copyTask.setOverwrite(overwrite);
		copyTask.setTodir(destDir);
		copyTask.execute();

	}

	/**
	 * Standard output goes to debug level, so it is hidden unless the build runs with debug
	 * logging.
	 */
	protected final void handleErrorOutput(String output) {
		log(output, Project.MSG_ERR);
	}

	protected final void handleOutput(String output) {
		log(output, Project.MSG_DEBUG);
	}

	/**
	 * Logs a message with the default (debug) priority.
	 * 
	 * @param msg
	 *            The message to be logged. Should not be <code>null</code>.
	 */
	public final void log(String msg) {
		log(msg, Project.MSG_DEBUG);
	}

	/**
	 * Logs a message with the given priority.
	 * 
	 * @param msg
	 *            The message to be logged. Should not be <code>null</code>.
	 * @param msgLevel
	 *            The message priority at which this message is to be logged.
	 */
	public final void log(String msg, final int msgLevel) {
		getProject().log(this, msg, msgLevel);
	}

	/**
	 * Error message
	 * 
	 * @param message
	 *            - the real error message that will be printed
	 */
	public final void error(final Object message) {
		log(message.toString(), Project.MSG_ERR);
	}

	/**
	 * Call the logger with an inner exception, this is useful for hiding
	 * Reflection exceptions in {@link InvocationTargetException}
	 * 
	 * @param message
	 *            - the real error message that will be printed
	 * @param t
	 *            the Exception
	 */
	public final void error(final Object message, Throwable t) {
		// Must format the Exception to the stringWriter and pass it too
		if (t instanceof InvocationTargetException) {
			t.getCause().printStackTrace(printWriter);
		} else {
			t.printStackTrace(printWriter);
		}
		printWriter.flush();
		error(message);
		error(stringWriter.toString());
	}

	/**
	 * Debug message
	 */
	public final void debug(final Object message) {
		log(message.toString(), Project.MSG_DEBUG);
	}

	/**
	 * Debug message with an inner exception
	 */
	public final void debug(final Object message, final Throwable t) {
		t.printStackTrace(printWriter);
		printWriter.flush();
		debug(message);
		debug(stringWriter.toString());
	}

	/**
	 * Info message
	 */
	public final void info(final Object message) {
		log(message.toString(), Project.MSG_INFO);
	}

	/**
	 * Info message with an inner exception
	 */
	public final void info(final Object message, final Throwable t) {
		t.printStackTrace(printWriter);
		printWriter.flush();
		info(message);
		info(stringWriter.toString());
	}

	/**
	 * Warning message
	 */
	public final void warn(final Object message) {
		log(message.toString(), Project.MSG_WARN);
	}

	/**
	 * Warning message with an inner exception
	 */
	public final void warn(final Object message, final Throwable t) {
		t.printStackTrace(printWriter);
		printWriter.flush();
		warn(message);
		warn(stringWriter.toString());
	}

	/**
	 * Check if the text is null or empty
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only strings count as non-empty.
		if (str == null || str.length() < 1) {
			return true;
		} else {
			return false;
		}
	}

}
