/*
 * Base for aspect engines: it holds a per-instance argument map and an optional jump context, and
 * offers static log4j helpers. getArgs checks the jump context first. When the context has the
 * property, a new JumpletArgs built from it replaces the local entry; otherwise the locally added
 * entry is returned. The Throwable logging overloads print the trace into one static writer, then
 * log the message and the trace as two separate entries.
 */
package com.bralatro.jumpdesktop.platform.sdk.jumplets;

import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IAdjustment;
import com.bralatro.jumpdesktop.platform.internal.base.jumplets.JumpletArgs;
import com.bralatro.jumpdesktop.platform.sdk.IJumpContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public abstract class AbstractAspectEngine
        implements
        IAspectEngine {
    /**
     * Arguments keyed by name, filled both by addArgs and by getArgs whenever it copies a jump
     * context property in.
     */
    private HashMap<String, IJumpletArgs> args = new HashMap<String, IJumpletArgs>();
    private IJumpContext jumpContext;
    /**
     * Shared by every instance and by all four Throwable logging overloads; each overload empties
     * the buffer after logging, so one trace does not carry over into the next.
     */
    private static StringWriter stringWriter = new StringWriter();
    private static PrintWriter printWriter = new PrintWriter(stringWriter);
    private static Logger logger = Logger.getLogger(AbstractAspectEngine.class);

    /**
     * An empty hook, like postExecute, so subclasses need only supply execute; overriding it adds
     * work before that step.
     */
    public void preExecute(IAdjustment adj) throws AdjustException {
    }

    public void postExecute(IAdjustment adj) throws AdjustException {
    }

    public IJumpletArgs getArgs(String key) {
        // a value from the jump context takes precedence and is stored in the
        // local argument map
        if (getJumpContext() != null && getJumpContext().getJumpProperty(key) != null) {
            String value = getJumpContext().getJumpProperty(key);
            JumpletArgs arg = new JumpletArgs(key, value);
            args.put(key, arg);
            return arg;
        } else {
            // Without a context value, this returns whatever addArgs stored, or null when the key
            // was never added.
            return args.get(key);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it are seen by getArgs and
     * isNonEmptyArg.
     */
    public HashMap<String, IJumpletArgs> getArgsMap() {
        return args;
    }

    public void addArgs(String key, IJumpletArgs value) {
        args.put(key, value);
    }

    public IJumpContext getJumpContext() {
        return jumpContext;
    }

    /**
     * Checks a property arguments to ensure that it is non-empty and
     * non-blank.
     * 
     * @param key
     *            The property arguments to check.
     */
    public boolean isNonEmptyArg(String key) {
        IJumpletArgs jumpletArg = getArgs(key);
        if (jumpletArg == null) {
            return false;
        } else {
            String arg = jumpletArg.getValue();
            // A value made only of spaces trims to empty, so "  " gives false, just as null or a
            // missing argument does.
            if (arg == null || arg.trim().equals("")) {
                return false;
            }

            return true;
        }
    }

    /**
     * Until this is called the context is null, and getArgs reads only the local map.
     */
    public void setJumpContext(IJumpContext jumpContext) {
        this.jumpContext = jumpContext;
    }

    private static void log(String msg, Priority msgLevel) {
        logger.log(msgLevel, msg);
    }

    public static void error(Object message) {
        log(message.toString(), Priority.ERROR);
    }

    /**
     * Log error with stack trace
     * 
     * @param message
     *            Error to log
     * @param t
     *            Exception that contains stack
     */
    public static void error(Object message, Throwable t) {
        t.printStackTrace(printWriter);
        printWriter.flush();

        error(message);
        error(stringWriter.toString());
        // reset so the next trace is logged on its own
        stringWriter.getBuffer().setLength(0);
    }

    public static void debug(Object message) {
        log(message.toString(), Priority.DEBUG);
    }

    public static void debug(Object message, Throwable t) {
        t.printStackTrace(printWriter);
        printWriter.flush();

        debug(message);
        debug(stringWriter.toString());
        stringWriter.getBuffer().setLength(0);
    }

    public static void info(Object message) {
        log(message.toString(), Priority.INFO);
    }

    public static void info(Object message, Throwable t) {
        t.printStackTrace(printWriter);
        printWriter.flush();

        info(message);
        info(stringWriter.toString());
        stringWriter.getBuffer().setLength(0);
    }

    public static void warn(Object message) {
        log(message.toString(), Priority.WARN);
    }

    public static void warn(Object message, Throwable t) {
        t.printStackTrace(printWriter);
        printWriter.flush();

        warn(message);
        warn(stringWriter.toString());
        stringWriter.getBuffer().setLength(0);
    }

}
