package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.ClassToUnitConverter;
import com.bralatro.jal.astsrcdom.FileCache;
import com.bralatro.jal.astsrcdom.Injector;
import com.bralatro.jal.astsrcdom.ProjectHelper;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IAdjustment;
import com.bralatro.jal.pointcut.IClassPointcut;
import com.bralatro.jal.pointcut.IPointcutVisitor;
import com.bralatro.jal.pointcut.IProjectPointcut;
import com.bralatro.jal.util.Debugger;
import com.bralatro.jal.util.PointcutInfo;
import com.bralatro.jal.utilimpl.DebuggerImpl;
import com.bralatro.jal.utilimpl.PointcutInfoImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.dom.ASTNode;

/**
 * Implementation of <code>IProjectPointcut</code>.
 */
public class ProjectPointcut extends PointcutBase implements IProjectPointcut {
    /**
     * The root folder of the project.
     */
    private String projectRoot;
    
    /**
     * The injector argument is not stored, and the inherited injector and unitName stay null.
     */
    public ProjectPointcut(Injector injector, String projectRoot) {
        this.projectRoot = projectRoot;
    }
    
    // A project pointcut has no AST matches of its own
    @Override
    protected List<ASTNode> getMatches(final boolean preserve) throws AdjustException {
        // This returns null rather than an empty list, so callers must not iterate the result.
        return null;
    }

    /**
     * Adds a new top level <code>Class</code> into the <code>projectRoot</code> folder.
     * E.g. <code>addClass("org.mypackage", "MyClass")</code> would create a package
     * <code>org.mypackage</code> and add a class <code>public class MyClass { }</code>
     * to it. If the class already exists, then an exception will be thrown.
     * 
     * <br><br>Notes: Remember that the class must be loaded at a certain point for it
     * to become part of the weaved application.
     * 
     * @param pkg the package name of the new <code>Class</code>, also used as its folder. The final
     *      class will include a package statement.
     * @param name the class name of the new <code>Class</code>.
     * @throws AdjustException in case class already exists.
     */
    @Override
    public void addClass(String pkg, String name) throws AdjustException {
        // Slashes become dots so the same value can be used as both the folder and the package.
        String pkgFolder = pkg.replace('/','.').replace('\\','.');
        addClass(pkgFolder, pkgFolder, name);
    }
    
    /**
     * Adds a new top level <code>Class</code> into the <code>projectRoot</code> folder.
     * E.g. <code>addClass("org.mypackage", "MyClass")</code> would create a package
     * <code>org.mypackage</code> and add a class <code>public class MyClass { }</code>
     * to it. If the class already exists, then an exception will be thrown.
     * 
     * <br><br>Notes: Remember that the class must be loaded at a certain point for it
     * to become part of the weaved application.
     * Also remeber that the file subfolders are dot delimited
     * (i.e. no / nor \ should be used).
     * 
     * @param folder the folder name of the new <code>Class</code>.
     * @param pkg the package name of the new <code>Class</code> to be placed in the package statement.
     * @param name the class name of the new <code>Class</code>.
     * @throws AdjustException in case class already exists.
     */
    @Override
    public void addClass(String folder, String pkg, String name) throws AdjustException {
        createSourceFile(folder, pkg, name, false);
    }
    
    /**
     * Adds a new top level <code>Interface</code> into the <code>projectRoot</code> folder.
     * E.g. <code>addInterface("org.mypackage", "MyInterface")</code> would create a package
     * <code>org.mypackage</code> and add an interface <code>public interface MyInterface {}</code>
     * to it. If the class already exists, then an exception will be thrown.
     * 
     * <br><br>Notes: Remember that the class must be loaded at a certain point for it
     * to become part of the weaved application.
     * 
     * @param pkg the package name of the new <code>Interface</code>, also used as its folder. The final
     *      interface will include a package statement.
     * @param name the interface name of the new <code>Interface</code>.
     * @throws AdjustException in case class already exists.
     */
    @Override
    public void addInterface(String pkg, String name) throws AdjustException {
        String pkgFolder = pkg.replace('/','.').replace('\\','.');
        addInterface(pkgFolder, pkgFolder, name);
    }
    
    /**
     * Adds a new top level <code>Interface</code> into the <code>projectRoot</code> folder.
     * E.g. <code>addInterface("org/mypackage/", "org.mypackage", "MyInterface")</code> would
     * create a subfolder <code>org/mypackage/</code> under the <code>projectRoot</code> and add
     * a class <code>public interface MyInterface {}</code> to it. If the class already exists,
     * then an exception will be thrown.
     * 
     * <br><br>Notes: Remember that the class must be loaded at a certain point for it
     * to become part of the weaved application.
     * Also remeber that the file subfolders are dot delimited
     * (i.e. no / nor \ should be used).
     * 
     * @param folder the folder name of the new <code>Interface</code>.
     * @param pkg the package name of the new <code>Interface</code> to be placed in the package statement.
     * @param name the interface name of the new <code>Interface</code>.
     * @throws AdjustException in case interface already exists.
     */
    @Override
    public void addInterface(String folder, String pkg, String name) throws AdjustException {
        createSourceFile(folder, pkg, name, true);
    }
    
    /**
     * Adds a new top level <code>Class</code> or <code>Interface</code> into the
     * <code>projectRoot</code> folder.
     * 
     * @param folder the folder name of the new <code>Class</code>.
     * @param pkg the package name of the new <code>Class</code> to be placed in the package statement.
     * @param name the name of the new <code>Class</code>.
     * @param isInterface specifies if the new type is an interface.
     * @throws AdjustException in case class already exists or problems to create the file.
     */
    private void createSourceFile(String folder, String pkg, String name, boolean isInterface) throws AdjustException {
        folder = emptyToNull(folder);
        name = requireNonEmpty(name);
        String folderAdapted = "";
        //check folder (if it is not null nor empty)
        if(folder != null) {
            //create the path out of folder
            folderAdapted = folder.replace('/',File.separatorChar).replace('\\',File.separatorChar)
                                  .replace('.',File.separatorChar);
            // The package loses its trailing dot only when the folder already ended in a
            // separator. For example, "a.b." becomes the folder a/b/ and the package "a.b".
            if(!folderAdapted.endsWith(File.separator)) {
                folderAdapted = folderAdapted + File.separator;
            } else if(pkg.endsWith(".")) {
                pkg = pkg.substring(0, pkg.length()-1);
            }
            
            // If not exists then create folder
            new File(projectRoot + File.separator + folderAdapted).mkdirs();
        }
        //create the relative path using the name of this file and adapted folder
        String pathName = folderAdapted + name;
        //check if pathName already exists
        String dotName = pkg.equals("") ? name : pkg.replace(File.separatorChar, '.') + "." + name;
        String fileName = projectRoot + File.separator + pathName + ".java";
        ClassToUnitConverter classToUnitConverter = ClassToUnitConverter.getInstance();
        File myFile = new File(fileName);
        if(myFile.exists() || classToUnitConverter.getUnitName(dotName) != null) {
            // Any failure to write the file, including a partial write, comes back as an
            // AdjustException.
            throw new AdjustException(Messages.getString("ProjectPointcut.errorClassAlreadyExists") + folder+" name: "+name);
        }
        
        // Populate new file with source
        FileWriter fstream;
        try {
            fstream = new FileWriter(myFile);
            if(!pkg.equals("")) {
                fstream.write("package " + pkg + ";\n\n");
            }
            if(isInterface) {
                fstream.write("public interface " + name + " {\n}");
            } else {
                fstream.write("public class " + name + " {\n}");
            }
            fstream.flush();
            fstream.close();
        } catch(IOException e) {
            throw new AdjustException(e);
        }
        
        // Add class to compilation unit list
        classToUnitConverter.addEntry(dotName, fileName);
        
        // Refresh Project
        try {
            // A failed workspace refresh is ignored because the file is already written and
            // registered.
            ProjectHelper.getInstance().getProject().getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
        } catch(Exception e) {
        }
    }
    
    @Override
    public void loadProjectClasses(String dir, boolean recursive) {
        // Errors while scanning are printed and the remaining files are skipped.
        try {
            // Make a list of all relevant classes found
            List lst = new ArrayList();
            FileCache.getInstance().getFiles(lst, new File(dir), recursive);
            Iterator iter = lst.iterator();
            while(iter.hasNext()) {
                String project = (String)iter.next();
                loadProjectClass(project);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void loadProjectClass(String filePath) throws AdjustException {
        List lst = FileCache.getInstance().getClassList(filePath);
        ClassToUnitConverter classToUnitConverter = ClassToUnitConverter.getInstance();
        for(Iterator iterator = lst.iterator(); iterator.hasNext();) {
            String className = (String) iterator.next();
            //convert to class format
            String relativePath = filePath.replace(new File(projectRoot).getPath() + File.separator, "");
            int lastSep = relativePath.lastIndexOf(File.separator);
            if(lastSep != -1) {
                className = relativePath.substring(0, lastSep) + File.separator + className;
            }
            classToUnitConverter.addEntry(className.replace(File.separatorChar, '.'), filePath);
        }
    }
    
    @Override
    public void replaceWithStaticMethod(String srcClass, String srcMethod, String dstClass, String dstMethod) {
        replaceWithStaticMethod(srcClass, srcMethod, dstClass, dstMethod, new String[]{});
    }
    
    @Override
    public void replaceWithStaticMethod(String srcClass, String srcMethod, String dstClass, String dstMethod, String[] exceptions) {
        // Replace the method call in every project class not listed in exceptions; nested and
        // anonymous classes are covered by their outer class, so each call is rewritten once
        String[] classList = getProjectClassList();
        // Exceptions are matched against whole class names, and each class that fails is printed
        // and skipped.
        List exceptionList = Arrays.asList(exceptions);
        ASTAdjustment adj = ASTAdjustment.getInstance(null);

        for(int i = 0; i < classList.length; i++) {
            if(!exceptionList.contains(classList[i]) && classList[i].indexOf('$') < 0) {
                try {
                    IClassPointcut currClass = adj.getClassPointcut(classList[i]);
                    currClass.replaceMethodCallWithStaticMethod(srcClass, srcMethod, dstClass, dstMethod);
                } catch(AdjustException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public void replaceAllRef(String oldType, String newType) throws AdjustException {
        replaceAllRef(oldType, newType, new String[]{});
    }
    
    @Override
    public void replaceAllRef(String oldType, String newType, String[] exceptions) throws AdjustException {
        String[] classList = getProjectClassList();
        List exceptionList = Arrays.asList(exceptions);
        ASTAdjustment adj = ASTAdjustment.getInstance(null);

        for(int i = 0; i < classList.length; i++) {
            if(!exceptionList.contains(classList[i])) {
                try {
                    IClassPointcut currClass = adj.getClassPointcut(classList[i]);
                    currClass.replaceAllRef(oldType, newType);
                } catch(AdjustException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public PointcutInfo getPointcutInfo() {
        return new PointcutInfoImpl();
    }

    @Override
    public String[] getProjectClassList() {
        // The converter is reset and then rebuilt from disk, so registrations made by hand are
        // replaced by whatever the scan finds.
        ClassToUnitConverter.resetInstance();
        loadProjectClasses(projectRoot, true);
        return ClassToUnitConverter.getInstance().getClassList();
    }
    
    @Override
    public String[] getProjectUnitList() {
        ClassToUnitConverter.resetInstance();
        loadProjectClasses(projectRoot, true);
        return ClassToUnitConverter.getInstance().getUnitList();
    }

    @Override
    public Debugger getDebugger() {
        return DebuggerImpl.getInstance(ASTAdjustment.getInstance(null));
    }

    @Override
    public IClassPointcut[] getMIDletClasses() {
        ArrayList classes = new ArrayList();
        IAdjustment adj = ASTAdjustment.getInstance(null);
        String[] classList = getProjectClassList();

        for(int i = 0; i < classList.length; i++) {
            try {
                IClassPointcut currPoint = adj.getClassPointcut(classList[i]);
                // Classes whose pointcut cannot be obtained are left out without any report.
                if(getPointcutInfo().isSubclassOf(currPoint, "MIDlet"))
                    classes.add(currPoint);
            } catch(AdjustException e) {
            }
        }
        return (IClassPointcut[])classes.toArray(new IClassPointcut[0]);
    }

    @Override
    public IClassPointcut[] getCanvasClasses() {
        ArrayList classes = new ArrayList();
        IAdjustment adj = ASTAdjustment.getInstance(null);
        String[] classList = getProjectClassList();

        for(int i = 0; i < classList.length; i++) {
            try {
                IClassPointcut currPoint = adj.getClassPointcut(classList[i]);
                // A class is kept if it subclasses any of the three canvas names.
                if(getPointcutInfo().isSubclassOf(currPoint, "Canvas") ||
                        getPointcutInfo().isSubclassOf(currPoint, "FullCanvas") ||
                        getPointcutInfo().isSubclassOf(currPoint, "GameCanvas"))
                    classes.add(currPoint);
            } catch(AdjustException e) {
            }
        }
        return (IClassPointcut[])classes.toArray(new IClassPointcut[0]);
    }
    
    @Override
    public void accept(IPointcutVisitor visitor) throws AdjustException {
        throw new AdjustException(Messages.getString("ProjectPointcut.acceptUnsupported"));
    }
}
