/*
 * UI tests that need an SWT display. They check that plug-in message and error dialogs open, are
 * titled and log correctly, and how core exceptions are built. They also check where table columns
 * are inserted and how dialog-setting sections and safe getters behave. Modal dialogs are closed
 * by a display timer that keeps running until the test's shell is disposed.
 */
package com.bralatro.eclipse.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.junit.Test;

import com.bralatro.eclipse.core.util.DialogSettingsUtils;
import com.bralatro.eclipse.core.util.PluginUtils;
import com.bralatro.eclipse.core.util.UIUtils;

/** Messages and errors in a Shell, and table columns and dialog settings; they need a display. */
public class PluginUiTest {

    /** The plug-in the host hands in. */
    static class Plugin implements IPluginContext {
        /**
         * Each logError call adds one entry of the form "message: exception message".
         */
        final List<String> logged = new ArrayList<String>();

        public String getName() {
            return "Test plug-in";
        }

        public String getId() {
            return "test.plugin";
        }

        public void logError(String msg, Throwable e) {
            logged.add(msg + ": " + e.getMessage());
        }
    }

    /** Runs show on the display and closes every dialog it opens; returns the dialogs' titles. */
    private static List<String> closingDialogs(Display display, Shell shell, Runnable show) {
        final List<String> titles = new ArrayList<String>();
        Runnable closer = new Runnable() {
            public void run() {
                for (Shell open : display.getShells())
                    if (open != shell && !open.isDisposed()) {
                        titles.add(open.getText());
                        open.close();
                    }
                if (!shell.isDisposed())
                    display.timerExec(50, this);
            }
        };
        display.timerExec(50, closer);
        show.run();
        display.timerExec(-1, closer);
        return titles;
    }

    @Test
    public void showsMessagesAndErrors() {
        Plugin plugin = new Plugin();
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            assertEquals(1, closingDialogs(display, shell, () -> PluginUtils.showInformation(plugin, shell, "Done")).size());
            // The dialog's title is the plug-in's name, not the message.
            assertEquals("Test plug-in", closingDialogs(display, shell, () -> PluginUtils.showWarning(plugin, shell, "Careful")).get(0));
            closingDialogs(display, shell, () -> PluginUtils.showError(plugin, shell, "Failed", "disk full"));
            closingDialogs(display, shell, () -> PluginUtils.showException(plugin, shell, "Failed", "while saving", new IllegalStateException("boom")));
            // After all four dialogs only one entry was logged, the one from showException, with
            // its title and message joined by ": ".
            assertEquals(1, plugin.logged.size());
            assertTrue(plugin.logged.get(0), plugin.logged.get(0).startsWith("Failed: while saving"));
        } finally {
            shell.dispose();
        }

        // With no cause, the exception carries an ERROR status tagged with the plug-in id and
        // holding the given message.
        CoreException plain = PluginUtils.getCoreException(plugin, null, "no cause");
        assertEquals(IStatus.ERROR, plain.getStatus().getSeverity());
        assertEquals("test.plugin", plain.getStatus().getPlugin());
        assertEquals("no cause", plain.getStatus().getMessage());
        CoreException core = new CoreException(new Status(IStatus.WARNING, "x", "inner"));
        // A CoreException wrapped in an InvocationTargetException is unwrapped and returned as the
        // same instance. Any other cause is wrapped into a new status holding the cause itself,
        // not the wrapper.
        assertSame(core, PluginUtils.getCoreException(plugin, new InvocationTargetException(core), "ignored"));
        IllegalStateException cause = new IllegalStateException("cause");
        assertSame(cause, PluginUtils.getCoreException(plugin, new InvocationTargetException(cause), "wrapped").getStatus().getException());
    }

    /** A UI plug-in whose dialog settings are kept in memory. */
    static class SettingsPlugin extends AbstractUIPlugin {
        /**
         * Keeps the settings in memory, so the test never touches the plug-in's state location.
         */
        final DialogSettings settings = new DialogSettings("root");

        public IDialogSettings getDialogSettings() {
            return settings;
        }
    }

    @Test
    public void addsTableColumnsAndReadsDialogSettings() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            Table table = new Table(shell, SWT.NONE);
            table.setLayout(new TableLayout());
            TableColumn name = UIUtils.createWeightColumn(table, "Name", 0, 3);
            UIUtils.createPixelColumn(table, "Size", 1, 40, false, null);
            // Index 0 inserts at the front, which pushes "Name" from position 0 to position 1.
            UIUtils.createWeightColumn(table, "First", 0, 1);
            assertEquals(3, table.getColumnCount());
            assertEquals("First", table.getColumn(0).getText());
            assertSame(name, table.getColumn(1));
            assertEquals("x", UIUtils.getLabel("x", null));
        } finally {
            shell.dispose();
        }

        SettingsPlugin plugin = new SettingsPlugin();
        IDialogSettings section = DialogSettingsUtils.getSection(plugin, "wizard");
        // Asking again for the same name returns the section created by the first call.
        assertSame(section, DialogSettingsUtils.getSection(plugin, "wizard"));
        section.put("count", "not a number");
        // A value that will not parse gives 0 instead of an exception, and a missing key gives ""
        // instead of null.
        assertEquals(0, DialogSettingsUtils.getSafeInteger(section, "count"));
        assertEquals("", DialogSettingsUtils.getSafeString(section, "missing"));
        section.put("on", true);
        assertTrue(DialogSettingsUtils.getSafeBoolean(section, "on"));
    }
}
