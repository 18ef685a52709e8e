package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.Injector;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IPointcut;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.Type;

/**
 * Base class with methods for all <code>IPointcut</code> types.
 */
public abstract class PointcutBase implements IPointcut {
    /**
     * This is read once for each instance at construction, so changing it later only affects
     * pointcuts created afterwards.
     */
    public static boolean NEW_COMPATIBLE = false;
    protected boolean compatible = NEW_COMPATIBLE;
    
    /**
     * Finds all AST nodes corresponding to this pointcut.
     * 
     * @param preserve set to true if nodes returned should allow tracker updates. Set to 
     *      false if you are iterating over the AST tree and will not make any changes to the tree.
     * @return the list of ASTNode corresponding to this pointcut.
     * @throws AdjustException
     */
    protected abstract List<ASTNode> getMatches(final boolean preserve) throws AdjustException;
    /**
     * The AST compilation unit unique name corresponding to the java file in which this
     * pointcut represents a point.
     */
    protected String unitName;
    /**
     * The injector corresponding to the java file in which this pointcut represents a point.
     */
    protected Injector injector;
    
    /**
     * Adds an import statement.
     * 
     * <p>Note that, if an import for the specified name already exists, this
     * method will do nothing. I.e. if you attempt to add several identical imports,
     * only one import will be added.
     * 
     * <p>On demand declarations may be specified using ".*".
     * E.g. <code>"import java.io.*;"</code>.
     * 
     * <p>For any other declaration the full type name must be specified.
     * E.g. <code>"import java.io.OutputStream;"</code>.
     * 
     * @param imprt name of the import statement.
     * @throws AdjustException containing the message about the problem encountered.
     */
    @Override
    public void addImport(final String imprt) throws AdjustException {
        //apply changes to the original document
        applyImport(imprt, false);
        //apply changes to the copy document in order to allow for in-memory weaved syntax highlighting
        try {
            // A failure on the copy document only affects highlighting, so it is logged rather
            // than thrown; the original document has already been changed by then.
            applyImport(imprt, true);
        } catch(Exception e) {
            injector.logHighlightingError(e);
        }
    }
    
    /**
     * Adds an import statement.
     * 
     * <p>Note that, if an import for the specified name already exists, this
     * method will do nothing. I.e. if you attempt to add several identical imports,
     * only one import will be added.
     * 
     * <p>On demand declarations may be specified using ".*".
     * E.g. <code>"import java.io.*;"</code>.
     * 
     * <p>For any other declaration the full type name must be specified.
     * E.g. <code>"import java.io.OutputStream;"</code>.
     * 
     * @param imprt name of the import statement.
     * @throws AdjustException containing the message about the problem encountered.
     */
    private void applyImport(final String imprt, final boolean preserve) throws AdjustException {
        injector.load(unitName);
        boolean ok = false;
        String importStr = requireNonEmpty(imprt);
        //parses package name
        importStr = importStr.replaceAll("import ", "").replaceAll(";", "");
        if(importStr != null) {
            CompilationUnit ast = preserve ? injector.getCompilationUnitCopy() : injector.getCompilationUnit();
            AST root = ast.getAST();
            ImportDeclaration newImportDecl = root.newImportDeclaration();
            if(importStr.endsWith(".*")) {
                importStr = importStr.substring(0, importStr.length()-2);
                newImportDecl.setOnDemand(true);
            }
            int lastDotPos = importStr.lastIndexOf('.');
            String shortImp = importStr.substring(lastDotPos+1);
            // An existing import with the same simple name counts as already present, even when it
            // belongs to another package.
            ok = findImport(ast, importStr, newImportDecl.isOnDemand(), shortImp) != null;
            if(!ok) {
                try {
                    newImportDecl.setName(injector.makeName(root, importStr));
                    // The original AST is changed directly, while the copy goes through the
                    // rewriter and is recorded as a woven change.
                    if(!preserve) {
                        ast.imports().add(newImportDecl);
                    } else {
                        injector.addWeavedSourceChange(newImportDecl, null);
                        injector.getRewriter().getListRewrite(ast, CompilationUnit.IMPORTS_PROPERTY).insertLast(newImportDecl, null);
                    }
                    ok = true;
                } catch(Exception e) {
                    // Failures here are swallowed and then reported below as an invalid package
                    // name.
                    e.printStackTrace();
                }
            } else {
                //Do nothing, a repeated import was detected
                ok = true;
            }
        }
        
        if(!ok) {
            throw new AdjustException(Messages.getString("PointcutBase.invalidPackageName") + imprt); //$NON-NLS-1$
        }
        
        // The preserve flag is passed on as the dirty value: false after changing the original,
        // true after changing the copy.
        injector.setDirty(unitName, preserve);
    }
    
    /**
     * Gets the the <code>ImportDeclaration</code> that corresponds to an import statement according
     * to parameters.
     * Returns null in case no <code>ImportDeclaration</code> was encountered matching parameters.
     * 
     * @param compUnit the AST compilation unit to be searched for the import.
     * @param fullImportStr the fully qualified name of the <code>ImportDelcaration</code> to be
     *      found if <code>isOnDemand</code> is set to false.
     * @param isOnDemand indicates if the searched <code>ImportDelcaration</code> is on demand.
     * @param shortImportStr the simple name of the <code>ImportDelcaration</code> to be
     *      found if <code>isOnDemand</code> is set to false.
     * @return the <code>ImportDeclaration</code> corresponding to the search parameters or null if
     *      no <code>ImportDeclaration</code> was found.
     */
    @SuppressWarnings("unchecked")
    private static ImportDeclaration findImport(CompilationUnit compUnit, String fullImportStr, boolean isOnDemand, String shortImportStr) {
        ImportDeclaration foundImprt = null;
        List<ImportDeclaration> imports = compUnit.imports();
        for(ImportDeclaration imprtDecl : imports) {
            String impStr;
            // The comparison is computed only when the on-demand flags agree. A null
            // shortImportStr, or an on-demand import, turns off the simple-name match, so those
            // match on the full name only.
            if(imprtDecl.isOnDemand() == isOnDemand &&
                  ((impStr = imprtDecl.getName().getFullyQualifiedName()).equals(fullImportStr) ||
                   shortImportStr != null && !isOnDemand && shortImportStr.equals(impStr.substring(impStr.lastIndexOf('.')+1)))) {
                foundImprt = imprtDecl;
                break;
            }
        }
        return foundImprt;
    }
    
    /**
     * Removes an import statement if it is in place.
     * 
     * @param imprt name of the import statement.
     * @throws AdjustException containing the message about the problem encountered.
     */
    @Override
    public void removeImport(final String imprt) throws AdjustException {
        //remove for both the original adjustment document and the copy document
        removeImport(imprt, false);
        try {
            removeImport(imprt, true);
        } catch(Exception e) {
            injector.logHighlightingError(e);
        }
    }
    
    /**
     * Removes an import statement if it is in place.
     * On-demand declarations may be specified using ".*" (e.g. import java.io.*;).
     * Other declarations must have the fully qualified name.
     * 
     * @param imprt name of the import statement.
     * @param preserve specifies if this changes are to be applied to the weaved module or not.
     * @throws AdjustException containing the message about the problem encountered.
     */
    public void removeImport(final String imprt, final boolean preserve) throws AdjustException {
        injector.load(unitName);
        String importStr = requireNonEmpty(imprt);
        //parses package name
        importStr = importStr.replaceAll("import ", "").replaceAll(";", "");
        //if it is on demand, remove imports on demand
        boolean isOnDemand = false;
        if(importStr.endsWith(".*")) {
            importStr = importStr.substring(0, importStr.length()-2);
            isOnDemand = true;
        }
        CompilationUnit ast = preserve ? injector.getCompilationUnitCopy() : injector.getCompilationUnit();
        ImportDeclaration foundImprt = findImport(ast, importStr, isOnDemand, null);
        if(foundImprt != null) {
            if(!preserve) {
                ast.imports().remove(foundImprt);
            } else {
                injector.addWeavedSourceChange(foundImprt, null, 0, 0, true, null);
                injector.getRewriter().getListRewrite(ast, CompilationUnit.IMPORTS_PROPERTY).remove(foundImprt, null);
            }
        }
        
        injector.setDirty(unitName, preserve);
    }
    
    /**
     * Helper method to avoid work with null strings and strings with spaces. If trim is
     * performed on the string then the string is returned, else null is returned.
     * 
     * @param str the string to be tested for being an empty string.
     * @return the trimmed string or null in case string is of zero length.
     */
    protected static String emptyToNull(String str) {
        // Both null and whitespace-only input give null; anything else comes back trimmed.
        String result = null;
        if(str != null) {
            String trimmed = str.trim();
            if(!trimmed.equals("")) { //$NON-NLS-1$
                result = trimmed;
            }
        }
        return result;
    }
    
    /**
     * This method will return the String if it is not null else it throws an
     * AdjustException.
     * 
     * @param str the string to be checked for null.
     * @return the string always since this method returns non-null strings.
     * @throws AdjustException if the string is null.
     */
    protected static String requireNonNull(String str) throws AdjustException {
        if(str == null) {
            throw new AdjustException(Messages.getString("PointcutBase.invalidNullString")); //$NON-NLS-1$
        }
        return str;
    }
    
    /**
     * This method will return the String if it is not an empty string else it throws an
     * AdjustException.
     * 
     * @param str the string to be checked for empty trimmed string.
     * @return the string without any spaces at its end.
     * @throws AdjustException if the string is empty or null.
     */
    protected final String requireNonEmpty(String str) throws AdjustException {
        String trimmed = emptyToNull(str);
        if(trimmed == null) {
            throw new AdjustException(Messages.getString("PointcutBase.invalidEmptyString")); //$NON-NLS-1$
        }
        return trimmed;
    }
    
    /**
     * Gets the <code>Type</code> ASTNode associated with the type name <code>typeName</code>
     * using AST <code>ast</code>.</p>
     * 
     * <p>This method uses the package of the <code>CompilationUnit</code> corresponding to this
     * JAL pointcut and the imports to resolve the type to its fully qualified name.
     * 
     * <p>If the imports do not contain the package for the type specified in <code>typeName</code>,
     * then the CLASSPATH is searched to try to find a unambiguous type corresponding to parameter
     * <code>typeName</code>.
     * 
     * @param ast the AST object used to generate the type.
     * @param typeName the type name to resolve
     * @return Type an AST node corresponding to the type name <code>typeName</code>.
     * @throws AdjustException in case the type name can not be resolved.
     */
    protected final Type resolveType(final AST ast, final String typeName) throws AdjustException {
        return resolveType(ast, typeName, true);
    }
    
    /**
     * Gets the <code>Type</code> ASTNode associated with the type name <code>typeName</code>
     * using AST <code>ast</code>.</p>
     * 
     * This method takes into consideration this JAL pointcut corresponding
     * <code>CompilationUnit</code> package and the imports to resolve the type to its fully qualified
     * name.
     * 
     * <p>If the imports do not contain the package for the type specified in <code>typeName</code>
     * and the value of far way library usage is set to false, then the CLASSPATH is searched to
     * try to find a unambiguous type corresponding to parameter <code>typeName</code>.
     * 
     * @param ast the AST object used to generate the type.
     * @param typeName the type name to resolve
     * @param useClasspath if true and typeName is not found in imports, then CLASSPATH is searched
     * @return Type an AST node corresponding to the type name <tt>typeName</tt>.
     * @throws AdjustException in case the type name can not be resolved.
     */
    protected final Type resolveType(final AST ast, final String typeName, final boolean useClasspath) throws AdjustException {
        String typeNameString = requireNonEmpty(typeName);
        // With no AST supplied, the unit is loaded so the injector can use its own.
        if(ast == null) {
            injector.load(unitName);
        }
        return injector.makeType(ast, typeNameString, useClasspath);
    }
    
    
}
