package com.bralatro.eclipse.core.util;

import com.bralatro.eclipse.core.IPluginContext;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

/**
 * Utility methods that are specific to plugins (e.g., user visual
 * feedback such as information messages, error dialogs).
 */
public class PluginUtils {
    /** Shows the specified information to the user. */
    public static void showInformation(IPluginContext plugin, 
    								   Shell shell, String msg) {
    	// The context name is the title of every dialog opened here.
    	MessageDialog.openInformation(shell, plugin.getName(), msg);
    }

    /** Shows the specified warning to the user. */
    public static void showWarning(IPluginContext plugin, 
    							   Shell shell, String msg) {
    	MessageDialog.openWarning(shell, plugin.getName(), msg);
    }

    /** Shows the specified error to the user. */
    public static void showError(IPluginContext plugin, 
    							 Shell shell, String msg) {
    	MessageDialog.openError(shell, plugin.getName(), msg);
    }
    
    /**
     * Displays the given exception message to the user, using the given
     * message as the overriding title.
     */
    public static void showError(IPluginContext plugin, 
    			   	 				 Shell shell, 
    			   	 				 String msg, 
    			   	 				 String exMsg) {
        // No throwable is passed and toLog is false, so this only shows a dialog built from
        // 'exMsg' and never logs.
        showCoreException(plugin, shell, getCoreException(plugin, null, exMsg), msg, false);
    }

    /**
     * Simple exception handler that logs and displays the exception message 
     * using the given user message.
     *
     * @param msg message to give the user 
     * @param t the Throwable that was thrown
     */
    public static void showException(IPluginContext plugin, 
    								 Shell shell, String msg, 
    								 String exMsg, Throwable t) {
        // Logs and shows. A CoreException found in 't' is reused as is; any other throwable is
        // wrapped under 'exMsg'.
        showCoreException(plugin, shell, getCoreException(plugin, t, exMsg), msg, true);
    }

    public static void showCoreException(IPluginContext plugin, 
    							  		 Shell shell, CoreException c, 
    							  		 String msg) {
   		showCoreException(plugin, shell, c, msg, true);
    }

    /**
     * Displays the given exception message to the user, using the given
     * message as the overriding title.
     * @param toLog true to display it in the error log
     */
    public static void showCoreException(IPluginContext plugin, Shell shell, 
            				   CoreException c, String msg, boolean toLog) {
        if (toLog)
            plugin.logError(msg, c);

        // need something that is an IStatus so we can pass it to
        // ErrorDialog
        IStatus status = c.getStatus();
        // The shown status is rebuilt. A nested CoreException's own status replaces it. Any other
        // nested exception becomes an ERROR status with its message, or its toString when the
        // message is empty. With nothing nested, the message is kept as ERROR without children.
        if(status != null) {
            if(status.getException() != null) {
                // inner exception
                if(status.getException() instanceof CoreException) {
                    CoreException ce = (CoreException) status.getException();
                    status = ce.getStatus();
                }
                else {
                    status = new Status(IStatus.ERROR, plugin.getId(), 0, 
                               !StringUtils.isEmpty(status.getException().getMessage()) ?
                                   status.getException().getMessage() :
                                   status.getException().toString(),
                                   null);
                }
            }
            else {
                status = new Status(IStatus.ERROR, plugin.getId(), 0, 
                           status.getMessage(), null);
            }
        }

        // The status can be null here from the CoreException or from a nested one, and then a
        // plain error box shows only 'msg'.
        if (status != null)
            ErrorDialog.openError(shell, plugin.getName(), msg, status);
        else
            MessageDialog.openError(shell, plugin.getName(), msg);
    }
    
    public static CoreException getCoreException(IPluginContext plugin, 
    											 Throwable t, 
                                        		 String exMsg) {
        CoreException e = null;
        // A null 't' gives a new ERROR status that carries only 'exMsg', with code IStatus.OK (0).
        if(t == null) { 
            e = new CoreException(new Status(IStatus.ERROR, plugin.getId(),
                          IStatus.OK, exMsg, null));                          
            return e;
        }

        Throwable t1 = t;
        // Unwraps nested InvocationTargetExceptions to reach the cause. A null cause ends the loop
        // and is wrapped as null.
        while (t1 instanceof InvocationTargetException) {
            t1 = ((InvocationTargetException) t1).getCause();
        }
        
        // An existing CoreException is returned unchanged, and 'exMsg' is not used.
        if (t1 instanceof CoreException) {
            e = (CoreException) t1;
        }
        else {
            e = new CoreException(new Status(IStatus.ERROR, 
					   plugin.getId(), IStatus.OK, exMsg, t1));
        }
        return e;
    }
    
    /**
     * Returns the resource associated with the current selection. 
     * If there isn't one, the resource of the active editor
     * will be returned.
     */
    public static IResource getActiveResource(ISelection sel,
    										  IWorkbenchWindow window) {
        IResource res = null;
        
        // Only structured selections are inspected. Otherwise, or when no resource is found, this
        // falls back to the active editor.
        if(sel instanceof IStructuredSelection)
            res = getResourceFromSelection(sel);
        
        // getActivePage is null when the window has no open page.
        if(res == null && window.getActivePage() != null)
            res = getResourceFromEditor(window.getActivePage().getActiveEditor());

        return res;
    }
    
    public static IResource getResourceFromSelection(ISelection sel) {
        if(sel == null)
            return null;

        // The cast fails on a selection that is not structured, so callers check the type first,
        // as getActiveResource does.
        IStructuredSelection ss = (IStructuredSelection) sel;
        Object element = ss.getFirstElement();
        IResource res = null;
        if(element instanceof IResource) {
            res = (IResource)element;
        }
        else if(element instanceof IAdaptable) {
        	// Elements that are not resources are asked for an IResource adapter, which may be
        	// null.
        	res = (IResource) ((IAdaptable) element).getAdapter(IResource.class);
        }
        return res;
    }
    
    public static File getFileFromEditor(IWorkbenchPart part) {
    	return PluginUtils.getFile(PluginUtils.getResourceFromEditor(part));
    }

    public static IResource getResourceFromEditor(IWorkbenchPart part) {
        if(part == null)
            return null;

        IEditorPart editorPart = null;
        IEditorInput input = null;

        // Parts that are not editors, and editor inputs that are not adaptable to a resource, give
        // null.
        if(part instanceof IEditorPart) {
            editorPart = (IEditorPart)part;
            input = editorPart.getEditorInput();
            return (IResource) input.getAdapter(IResource.class);
        }
        
        return null;
    }
    
    public static File getFile(IResource res) {
    	if(res == null)
            return null;
    	IPath rawPath = res.getRawLocation();
        return rawPath != null ? rawPath.toFile() : null;
    }
    
    /** Returns the current selection from within the entire workbench. */
    public static IStructuredSelection getCurrentSelection(IWorkbenchWindow window) {
        ISelection sel = window.getSelectionService().
                getSelection();
        if(sel instanceof IStructuredSelection)
            return (IStructuredSelection) sel;
        return null;
    }
    
    /**
     * Displays the given resource in the workbench help system, without
     * frames, showing a busy indicator meanwhile.
     */
    public static void showUrl(final IWorkbench workbench, String helpFile) {
    	// A trailing '/' is removed before "&noframes=true" is appended, so "/p/help.html/"
    	// becomes "/p/help.html&noframes=true".
    	StringBuffer buf = new StringBuffer(helpFile);
    	if (helpFile.endsWith("/"))
    		buf.setLength(buf.length() - 1);
    	buf.append("&noframes=true");
    	final String finalURL = buf.toString();
        BusyIndicator.showWhile(workbench.getDisplay(),
                	new Runnable() {
        				public void run() {
        					workbench.getHelpSystem().displayHelpResource(finalURL);
        				}
                	});
    }
    
    /** 
     * Schedules the job, through the site's progress service if there is one.
     * @param site the site whose progress service will be used or
     * 		  null if no progress service
     */
    public static void scheduleViewSiteJob(IWorkbenchSite site, 
                                           Job job, boolean isUser) {
        // Set before scheduling, because the user flag must be fixed before the job is scheduled.
        job.setUser(isUser);
        IWorkbenchSiteProgressService siteProgress = 
                site == null ? null : 
                		(IWorkbenchSiteProgressService) 
                			site.getAdapter(IWorkbenchSiteProgressService.class);
        // Through the site service the job runs with no delay, and the third argument asks for the
        // half-busy cursor on the part.
        if(siteProgress != null)
            siteProgress.schedule(job, 0, true);
        else
            job.schedule();
    }
    
    /**
     * Runs the delegate with the window's current selection.
     * @param delegate already instantiated object.
     */
    public static void invokeActionDelegate(IWorkbenchWindowActionDelegate delegate, 
                                            IAction action,
                                            IWorkbenchWindow window) {
        // Runs the whole delegate lifecycle in order: init, selectionChanged, run, then dispose.
        // The delegate cannot be reused after this call.
        delegate.init(window);
        delegate.selectionChanged(action, getCurrentSelection(window));
        delegate.run(action);
        delegate.dispose();
    }
    
    /**
     * Runs the delegate with the given selection.
     * @param delegate already instantiated object.
     */
    public static void invokeActionDelegate(IWorkbenchWindowActionDelegate delegate, 
                                            IAction action, IWorkbenchWindow window,
										    ISelection selection) {
        delegate.init(window);
        delegate.selectionChanged(action, selection);
        delegate.run(action);
        delegate.dispose();
    }
    
    /**
     * Returns an array of new instances for the given
     * extension point.
     */
    public static Object[] getExecutableExtensions(String extensionPointId) 
    	throws CoreException {
    	List result = new ArrayList();
    	IExtensionPoint xpoint = 
    		Platform.getExtensionRegistry().getExtensionPoint(extensionPointId);
    	// An unknown extension point gives null, not an empty array.
    	if(xpoint == null)
    		return null;
        // Walks the extensions in reverse registry order and instantiates only the first
        // configuration element of each from its "class" attribute. A creation failure throws
        // CoreException and ends the walk.
        for(int i = xpoint.getExtensions().length - 1; i >= 0; i--) {
        	IExtension ext = xpoint.getExtensions()[i];
            IConfigurationElement[] ces =
            	ext.getConfigurationElements();
       		if (ces.length > 0)
       			result.add(ces[0].createExecutableExtension("class"));
      }
      return result.toArray();
    }
}
