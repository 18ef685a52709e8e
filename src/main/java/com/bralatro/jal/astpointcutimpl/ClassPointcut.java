/*
 * Represents one class declaration inside a loaded compilation unit and edits it: adding and
 * removing members, interfaces and initializers, replacing the whole class, renaming it, changing
 * its superclass and modifiers, and redirecting method calls, type references and string literals.
 * setUnitAndClassName must run first; it resolves the owning unit through ClassToUnitConverter,
 * loading sources under sourceRoot when needed, and splits the name into the prefixes from which
 * getFullName builds the search key. Each operation loads the unit through the injector, finds
 * matching declarations with getMatches and acts on the one at index occurrence. Most public edits
 * run twice: first on the plain AST by direct mutation, then on the weaved copy through the
 * injector's rewriter with recorded source changes. A failure in the second pass is only logged
 * through logHighlightingError, while a failure in the first propagates; edits mark the unit dirty
 * for each tree they touch.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.ClassToUnitConverter;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.Injector;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.ClassVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.astsrcdom.visitors.MethodCallVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IClassPointcut;
import com.bralatro.jal.pointcut.IMethodPointcut;
import com.bralatro.jal.pointcut.IPointcutVisitor;
import com.bralatro.jal.pointcut.IVariableDeclarationPointcut;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeParameter;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

/**
 * Maps the IClassPointcut operations onto JDT DOM nodes; the injector and unitName fields used
 * throughout come from the superclass.
 */
public class ClassPointcut extends PointcutBase implements IClassPointcut {

    /**
     * Root directory of the sources; setUnitAndClassName turns an unresolved class name into a
     * .java path beneath it and loads classes from there.
     */
    private String sourceRoot;
    /**
     * Package part of the class name including its trailing dot, e.g. "a.b." for
     * "a.b.Outer$1Inner", or "" for a class in the default package.
     */
    private String packagePrefix;
    /**
     * Enclosing class part including the trailing '$', e.g. "Outer$" for "a.b.Outer$1Inner", or ""
     * for a class that is not nested; for "A$B$C" it is "A$B$", since the split is made at the
     * last '$'.
     */
    private String enclosingPrefix;
    /**
     * Leading digits after the last '$', e.g. "1" for "Outer$1Inner"; "" when there are none or
     * when the name has no '$'.
     */
    private String anonymousIndex;
    /**
     * Name left after the prefixes are stripped: "Inner" in the example above, and empty for a
     * name such as "Outer$1".
     */
    private String simpleName;
    /**
     * Zero-based index into the list returned by getMatches, picking which of several declarations
     * with the same full name the operations act on; it stays 0 until setOccurrence is called, and
     * a value at or beyond the number of matches makes get(occurrence) throw.
     */
    private int occurrence;

    public static Logger logger = Logger.getLogger(ClassPointcut.class);

    /**
     * Keeps the injector in the inherited field and stores the source root; no class is resolved
     * until setUnitAndClassName runs.
     */
    public ClassPointcut(Injector ip, String sourceRoot) {
        this.injector = ip;
        this.sourceRoot = sourceRoot;
    }

    /**
     * Selects which same-named match later operations use; no range check is made here.
     */
    public void setOccurrence(int occurrence) {
        this.occurrence = occurrence;
    }

    /**
     * Resolves the unit holding the class and parses the name. It must precede every other
     * operation, because they all depend on unitName and the name prefixes; a null or empty name
     * is rejected by requireNonEmpty.
     */
    public void setUnitAndClassName(String unitAndClassName) throws AdjustException {
        String className = requireNonEmpty(unitAndClassName);
        ClassToUnitConverter unitClassConverter = ClassToUnitConverter.getInstance();
        unitName = unitClassConverter.getUnitName(className);

        if (unitName == null) {
            // Builds the expected source path: root "src" and "a.b.C$D" give "src/a/b/C$D" on a
            // system whose separator is '/'.
            String fileName = this.sourceRoot + File.separator + className.replace(".", File.separator);
            int dollarPos;
            // A nested class lives in the file of its top-level class, so everything from the
            // first '$' is cut: "src/a/b/C$D" becomes "src/a/b/C", and the next step makes it
            // "src/a/b/C.java".
            if ((dollarPos = fileName.indexOf('$')) != -1) {
                fileName = fileName.substring(0, dollarPos);
            }
            fileName = fileName + ".java";
            if ((new File(fileName)).exists()) {
                // Reload just this single file
                ProjectPointcut pw = (ProjectPointcut) ASTAdjustment.getInstance(null).getProjectPointcut();
                pw.loadProjectClass(fileName);
                unitName = unitClassConverter.getUnitName(className);
            } else {
                // Without that file, every class in its directory is loaded instead (e.g.
                // "src/a/b" for "src/a/b/C.java"), which lets the lookup succeed when the class is
                // declared in another file of that directory.
                String sourcesPath = fileName.substring(0, fileName.lastIndexOf(File.separator));
                ProjectPointcut pw = (ProjectPointcut) ASTAdjustment.getInstance(null).getProjectPointcut();
                pw.loadProjectClasses(sourcesPath, false);
                unitName = unitClassConverter.getUnitName(className);
            }
            // A class still unknown after loading is not in the sources; the message gets the
            // class name appended.
            if (unitName == null) {
                throw new AdjustException(Messages.getString("ClassPointcut.classDoesNotExist") + className);
            }
        }

        parseClassName(className);
    }

    /**
     * Splits a binary class name into packagePrefix, enclosingPrefix, anonymousIndex and
     * simpleName, so that getFullName can rebuild it without the package. Trace:
     * "a.b.Outer$1Inner" gives "a.b.", "Outer$", "1" and "Inner".
     */
    private void parseClassName(String className) {
        int separator;

        simpleName = className;

        // Get package name
        if ((separator = simpleName.lastIndexOf(".")) != -1) {
            packagePrefix = simpleName.substring(0, separator + 1);
            simpleName = simpleName.substring(separator + 1, simpleName.length());
        } else {
            packagePrefix = "";
        }

        // Get enclosing class name
        if ((separator = simpleName.lastIndexOf("$")) != -1) {
            enclosingPrefix = simpleName.substring(0, separator + 1);
            simpleName = simpleName.substring(separator + 1, simpleName.length());

            // Check for anonymous
            int i;
            // Counts leading digits; i stops at the first non-digit or at the length, so "1" gives
            // i = 1 and leaves simpleName empty.
            for (i = 0; i < simpleName.length(); i++) {
                if (!Character.isDigit(simpleName.charAt(i))) {
                    break;
                }
            }
            if (i > 0) {
                anonymousIndex = simpleName.substring(0, i);
                simpleName = simpleName.substring(i, simpleName.length());
            } else {
                anonymousIndex = "";
            }
        } else {
            anonymousIndex = "";
            enclosingPrefix = "";
        }
    }

    @Override
    public List<ASTNode> getMatches(boolean weaved) throws AdjustException {
        ClassVisitor visitor = new ClassVisitor(getFullName());
        if (!weaved) {
            injector.getAST().accept(visitor);
        } else {
            injector.getASTCopy().accept(visitor);
        }
        Vector<ASTNode> nodes = visitor.getMatch();
        if (nodes.size() <= 0) {
            throw new AdjustException(Messages.getString("ClassPointcut.classDoesNotExist") + getFullPackageName());
        }
        return nodes;
    }

    /**
     * Hands the selected declaration of the plain tree to an outside visitor between init and
     * finish; the unit is marked dirty only when finish returns true, so a visitor that changes
     * nothing can leave it clean.
     */
    public void accept(IPointcutVisitor visitor) throws AdjustException {
        injector.load(unitName);

        visitor.init();
        visitor.visit(this.getMatches(false).get(occurrence));

        if (visitor.finish()) {
            injector.setDirty(unitName, false);
        }
    }

    /**
     * insertSnippet wraps the field text in a dummy class, which is added to the plain tree and
     * then to the weaved copy; only the copy's failure is swallowed and logged. For example,
     * "private int count;" is parsed as "public class Snippet{private int count; }" and each
     * FieldDeclaration found is appended.
     */
    public void addField(String fieldDef) throws AdjustException {
        insertSnippet(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.FieldDeclaration"), fieldDef, null, false);
        try {
            insertSnippet(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.FieldDeclaration"), fieldDef, null, true);
        } catch(Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * Same two-pass insertion as addField, keeping the MethodDeclaration nodes of the parsed
     * snippet, so several methods in one string are all appended.
     */
    public void addMethod(String methodDef) throws AdjustException {
        insertSnippet(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.MethodDeclaration"), methodDef, null, false);
        try {
            insertSnippet(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.MethodDeclaration"), methodDef, null, true);
        } catch(Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * The wrapper class takes this class's simple name, so a constructor in the text carries the
     * same name as the class it is parsed in.
     */
    public void addConstructor(String constructorDef) throws AdjustException {
        insertSnippet(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.MethodDeclaration"), constructorDef, getName(), false);
        try {
            insertSnippet(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.MethodDeclaration"), constructorDef, getName(), true);
        } catch(Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * Adds an empty public member class: name "Helper" inserts "public class Helper {\n}".
     */
    public void addInnerClass(String name) throws AdjustException {
        addInnerClass(name, "public class " + name + " {\n}");
    }

    /**
     * classDef is parsed as a complete compilation unit, not wrapped, and its TypeDeclaration
     * nodes are copied into this class's body. The mapping entry then registers "<this
     * class>$<name>" (e.g. "a.b.Outer$Helper") with this unit, so later lookups of the inner class
     * resolve without loading; name is not checked against the name declared in classDef.
     */
    public void addInnerClass(String name, String classDef) throws AdjustException {
        insertMembers(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.TypeDeclaration"), classDef, false);
        try {
            insertMembers(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.TypeDeclaration"), classDef, true);
        } catch(Exception e) {
            injector.logHighlightingError(e);
        }

        // Update unit <--> class mapping table
        ClassToUnitConverter unitClassConverter = ClassToUnitConverter.getInstance();
        unitClassConverter.addEntry(toString() + "$" + name, unitName);
    }

    public void addStaticInitializer(String body) throws AdjustException {
        // Braces are added only when the text neither starts with "{" nor ends with "}": "x = 1;"
        // becomes "{x = 1;}", while "{x = 1;" and "x = 1;}" are left unchanged.
        if (!body.startsWith("{") && !body.endsWith("}")) {
            body = "{" + body + "}";
        }

        // Turns the block into a static initializer, e.g. "static {x = 1;}", before the usual
        // two-pass snippet insertion.
        body = "static " + body;
        insertSnippet(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.Initializer"), body, null, false);
        try {
            insertSnippet(new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.Initializer"), body, null, true);
        } catch(Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * Removes the initializer in the plain tree, then in the weaved copy, where errors are only
     * logged.
     */
    public void removeStaticInitializer(String identifier) throws AdjustException {
        removeStaticInitializer(identifier, false);
        try {
            removeStaticInitializer(identifier, true);
        } catch(Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * identifier must be a number naming the n-th Initializer of the class, counting from 1, with
     * static and instance initializers counted alike. Trace: for a body [field, initializer,
     * method, initializer] and "2", the first initializer raises the counter to 2 and the one at
     * index 3 matches, so index 3 is removed. A non-numeric identifier leaves position at -1 and
     * throws the no-match error.
     */
    public void removeStaticInitializer(String identifier, boolean weaved) throws AdjustException {
        injector.load(unitName);
        ASTNode match = this.getMatches(weaved).get(occurrence);
        TypeDeclaration matchDecl = null;
        List bodyDeclarations = (matchDecl = (TypeDeclaration) match).bodyDeclarations();
        String idPattern = requireNonEmpty(identifier);
        int position = -1;

        if (NumberUtils.isNumber(idPattern)) {
            position = NumberUtils.createInteger(idPattern);
        }

        // The number is bounded by the count of all body declarations, not of initializers; a
        // value that passes this check but exceeds the number of initializers, or 0, ends at the
        // index == -1 check below.
        if (position < 0 || position >= bodyDeclarations.size()) {
            throw new AdjustException(Messages.getString("ParentedPointcut.errorNoMatch"));
        }
        int occurence = 1;
        int index = -1;
        for (int i = 0; i < bodyDeclarations.size(); i++) {
            BodyDeclaration element = (BodyDeclaration) bodyDeclarations.get(i);
            if (element instanceof Initializer) {
                if (occurence == position) {
                    index = i;
                    break;
                }
                occurence++;
            }
        }

        if (index == -1) {
            throw new AdjustException(Messages.getString("ParentedPointcut.errorNoMatch"));
        }

        // The plain tree is changed directly. The weaved copy is changed through a list rewrite of
        // the type's body, and the removed node is recorded as a weaved change so that its source
        // span can be reported.
        if (!weaved) {
            bodyDeclarations.remove(index);
        } else {
            ASTNode node = (ASTNode) bodyDeclarations.get(index);
            injector.getRewriter().getListRewrite(matchDecl, TypeDeclaration.BODY_DECLARATIONS_PROPERTY).remove(node, null);
            injector.addWeavedSourceChange(node, null, 0, 0, true, null);
        }

        injector.setDirty(unitName, weaved);
    }

    /**
     * Parses the text on its own with a JLS3 parser and rejects it on any error-level problem. It
     * then collects nodes of the visitor's kind and appends copies of them to the selected
     * declaration's body; copying into the target AST is needed because a node can only be added
     * to a tree of the AST that created it.
     */
    private void insertMembers(AbstractASTVisitor visitor, String members, boolean weaved) throws AdjustException {
        injector.load(unitName);
        members = requireNonEmpty(members);
        ASTNode match = this.getMatches(weaved).get(occurrence);
        ASTNode matchCopy = null;
        AST matchAST = match.getAST();
        // Parse members
        ASTParser parser = ASTParser.newParser(AST.JLS3);
        parser.setSource(members.toCharArray());
        // With no parser kind set, the parser yields a CompilationUnit, which the cast on the next
        // line relies on.
        matchCopy = parser.createAST(null);
        IProblem[] problems = ((CompilationUnit) matchCopy).getProblems();
        for (IProblem problem : problems) {
            if (problem.isError()) {
                throw new AdjustException(Messages.getString("ClassPointcut.insertionFailed") + " " + problem.getMessage());
            }
        }
        matchCopy.accept(visitor);
        // Text that holds no node of the wanted kind, e.g. only a comment, is rejected.
        if (visitor.getMatch().size() == 0) {
            throw new AdjustException(Messages.getString("ClassPointcut.insertionFailed"));
        }
        List bodyDeclarations = getBodyDeclarations(weaved);
        for (int i = 0; i < visitor.getMatch().size(); i++) {
            BodyDeclaration method = (BodyDeclaration) ASTNode.copySubtree(matchAST, (ASTNode) visitor.getMatch().elementAt(i));
            // The plain tree gets a direct append. The weaved copy gets the new node registered as
            // a weaved change and then appended through a ListRewrite, so the change is recorded
            // for output.
            if (!weaved) {
                bodyDeclarations.add(method);
            } else {
                injector.addWeavedSourceChange(method, null);
                ListRewrite lrw = injector.getRewriter().getListRewrite(getTypeDeclaration(weaved), TypeDeclaration.BODY_DECLARATIONS_PROPERTY);
                lrw.insertLast(method, null);
            }
        }
        injector.setDirty(unitName, weaved);
    }

    /**
     * Replaces the contents of the class declaration with those of newClass in two passes; a
     * failure in the weaved pass is only logged.
     */
    public void replace(String newClass) throws AdjustException {
        applyReplace(newClass, false);
        try {
            applyReplace(newClass, true);
        } catch(Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * Keeps the existing TypeDeclaration node and overwrites its parts one by one (body
     * declarations, superclass, super interfaces, Javadoc, modifiers, name, interface flag and
     * type parameters) with those of the first top-level type parsed from newClass. The plain pass
     * clears each list and adds copies; the weaved pass removes each old element and inserts the
     * parsed nodes through the rewriter.
     */
    private void applyReplace(String newClass, boolean weaved) throws AdjustException {
        injector.load(unitName);
        AbstractASTVisitor visitor = new TypeDeclarationVisitor("org.eclipse.jdt.core.dom.TypeDeclaration");
        newClass = requireNonEmpty(newClass);

        ASTNode match = this.getMatches(weaved).get(occurrence);
        ASTNode matchCopy = null;
        AST matchAST = match.getAST();
        // Parse newClass
        ASTParser parser = ASTParser.newParser(AST.JLS3);
        parser.setSource(newClass.toCharArray());
        matchCopy = parser.createAST(null);
        IProblem[] problems = ((CompilationUnit) matchCopy).getProblems();
        for (IProblem problem : problems) {
            if (problem.isError()) {
                throw new AdjustException(Messages.getString("ClassPointcut.insertionFailed") + " " + problem.getMessage());
            }
        }
        // The parsing rules match insertMembers: any error-level problem, or the absence of a
        // TypeDeclaration, aborts before the class is touched.
        matchCopy.accept(visitor);
        if (visitor.getMatch().size() == 0) {
            throw new AdjustException(Messages.getString("ClassPointcut.insertionFailed"));
        }

        TypeDeclaration td = getTypeDeclaration(weaved);
        CompilationUnit matchCU = (CompilationUnit) matchCopy;
        if (matchCU.types() == null || matchCU.types().isEmpty()) {
            throw new AdjustException(Messages.getString("ClassPointcut.insertionFailed"));
        }
        // The first top-level type of the parsed replacement source is used.
        TypeDeclaration typeDeclaration = (TypeDeclaration) matchCU.types().get(0);

        // The whole declaration is recorded as changed before any weaved rewrite is queued.
        if (weaved) {
            injector.addWeavedSourceChange(td, null);
        }

        // Body declarations
        List bodyDeclarations = getBodyDeclarations(weaved);
        // A list rewrite is needed only in the weaved pass; the plain pass edits the live lists
        // directly.
        ListRewrite lrw = weaved ? injector.getRewriter().getListRewrite(td, TypeDeclaration.BODY_DECLARATIONS_PROPERTY) : null;
        if (weaved) {
            for (BodyDeclaration element : (Iterable<BodyDeclaration>) bodyDeclarations) {
                lrw.remove(element, null);
            }
        } else {
            bodyDeclarations.clear();
        }

        List newOnes = typeDeclaration.bodyDeclarations();
        if (newOnes != null && !newOnes.isEmpty()) {
            for (BodyDeclaration element : (Iterable<BodyDeclaration>) newOnes) {
                if (!weaved) {
                    bodyDeclarations.add((BodyDeclaration) ASTNode.copySubtree(matchAST, element));
                } else {
                    lrw.insertLast(element, null);
                }
            }
        }

        // Super class
        Type superClass = typeDeclaration.getSuperclassType();
        // Clearing first means that a replacement without an extends clause leaves the plain class
        // with no superclass.
        if (!weaved) {
            td.setSuperclassType(null);
        }
        if (superClass != null) {
            if (!weaved) {
                td.setSuperclassType((Type) ASTNode.copySubtree(matchAST, superClass));
            } else {
                injector.getRewriter().set(td, TypeDeclaration.SUPERCLASS_TYPE_PROPERTY, superClass, null);
            }
        }

        // Super interfaces
        List superInterfaces = getTypeDeclaration(weaved).superInterfaceTypes();
        lrw = weaved ? injector.getRewriter().getListRewrite(td, TypeDeclaration.SUPER_INTERFACE_TYPES_PROPERTY) : null;
        if (weaved) {
            for (Type element : (Iterable<Type>) superInterfaces) {
                lrw.remove(element, null);
            }
        } else {
            superInterfaces.clear();
        }

        newOnes = typeDeclaration.superInterfaceTypes();
        if (newOnes != null && !newOnes.isEmpty()) {
            for (Type element : (Iterable<Type>) newOnes) {
                if (!weaved) {
                    superInterfaces.add((Type) ASTNode.copySubtree(matchAST, element));
                } else {
                    lrw.insertLast(element, null);
                }
            }
        }

        // JavaDoc
        if (!weaved) {
            // copySubtree returns null for a null node, so a replacement without Javadoc removes
            // the existing one.
            td.setJavadoc((Javadoc) ASTNode.copySubtree(matchAST, typeDeclaration.getJavadoc()));
        } else {
            injector.getRewriter().set(td, TypeDeclaration.JAVADOC_PROPERTY, typeDeclaration.getJavadoc(), null);
        }

        // Modifiers
        List modifiers = td.modifiers();
        // MODIFIERS2_PROPERTY is the list of extended modifiers, so annotations are replaced along
        // with keyword modifiers.
        lrw = weaved ? injector.getRewriter().getListRewrite(td, TypeDeclaration.MODIFIERS2_PROPERTY) : null;
        if (weaved) {
            for (IExtendedModifier im : (Iterable<IExtendedModifier>) modifiers) {
                lrw.remove((ASTNode) im, null);
            }
        } else {
            modifiers.clear();
        }

        newOnes = typeDeclaration.modifiers();
        if (newOnes != null && !newOnes.isEmpty()) {
            for (IExtendedModifier element : (Iterable<IExtendedModifier>) newOnes) {
                if (!weaved) {
                    modifiers.add((IExtendedModifier) ASTNode.copySubtree(matchAST, (ASTNode) element));
                } else {
                    lrw.insertLast((ASTNode) element, null);
                }
            }
        }

        // Name
        if (!weaved) {
            // The class takes the replacement's name; constructors and the class-to-unit mapping
            // are not updated here.
            td.setName((SimpleName) ASTNode.copySubtree(matchAST, typeDeclaration.getName()));
        } else {
            injector.getRewriter().set(td, TypeDeclaration.NAME_PROPERTY, typeDeclaration.getName(), null);
        }

        // isInterface
        if (!weaved) {
            td.setInterface(typeDeclaration.isInterface());
        } else {
            injector.getRewriter().set(td, TypeDeclaration.INTERFACE_PROPERTY, typeDeclaration.isInterface(), null);
        }

        // Type parameters
        List typeParams = td.typeParameters();
        lrw = weaved ? injector.getRewriter().getListRewrite(td, TypeDeclaration.TYPE_PARAMETERS_PROPERTY) : null;
        if (weaved) {
            for (TypeParameter element : (Iterable<TypeParameter>) typeParams) {
                lrw.remove(element, null);
            }
        } else {
            typeParams.clear();
        }

        newOnes = typeDeclaration.typeParameters();
        if (newOnes != null && !newOnes.isEmpty()) {
            for (TypeParameter element : (Iterable<TypeParameter>) newOnes) {
                if (!weaved) {
                    typeParams.add((TypeParameter) ASTNode.copySubtree(matchAST, element));
                } else {
                    lrw.insertLast(element, null);
                }
            }
        }
        injector.setDirty(unitName, weaved);
    }

    /**
     * Wraps member text as "public class <className>{<snippet> }" so that it parses as a class
     * body; className defaults to "Snippet".
     */
    private void insertSnippet(AbstractASTVisitor visitor, String snippet, String className, boolean weaved) throws AdjustException {
        snippet = requireNonEmpty(snippet);
        if (className == null) {
            className = "Snippet";
        }
        insertMembers(visitor, "public class " + className + "{" + snippet + " }", weaved);
    }

    /**
     * Adds a type to the implements list of both trees, each tree getting its own Type resolved
     * from interfaceName, since one node cannot belong to two ASTs. Both trees are marked dirty
     * even when the weaved step fails and is only logged.
     */
    public void addInterface(String interfaceName) throws AdjustException {
        injector.load(unitName);

        AST matchAST = injector.getAST().getAST();
        Type interfaceType = resolveType(matchAST, interfaceName, false);

        ASTNode match = this.getMatches(false).get(occurrence);
        ((TypeDeclaration) match).superInterfaceTypes().add(interfaceType);

        try {
            matchAST = injector.getASTCopy().getAST();
            interfaceType = resolveType(matchAST, interfaceName, false);

            match = this.getMatches(true).get(occurrence);

            ListRewrite lrw = injector.getRewriter().getListRewrite(match, TypeDeclaration.SUPER_INTERFACE_TYPES_PROPERTY);

            lrw.insertLast(interfaceType, null);

            injector.addWeavedSourceChange(interfaceType, null);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }

        injector.setDirty(unitName, false);
        injector.setDirty(unitName, true);
    }

    public void removeInterface(String interfaceName) throws AdjustException {
        injector.load(unitName);
        interfaceName = requireNonEmpty(interfaceName);

        ASTNode match = this.getMatches(false).get(occurrence);
        // Matching uses the source form of each Type node, so "Serializable" does not match an
        // entry written as "java.io.Serializable". Only the first match is removed, and the break
        // right after the removal ends the loop before the iterator can see the change.
        for (Object temp : ((TypeDeclaration) match).superInterfaceTypes()) {
            if (temp.toString().equals(interfaceName)) {
                ((TypeDeclaration) match).superInterfaceTypes().remove(temp);
                break;
            }
        }

        try {
            Type interfaceType = null;
            match = this.getMatches(true).get(occurrence);
            TypeDeclaration td = (TypeDeclaration) match;
            // The weaved copy is searched separately for its own node with the same text, since
            // the rewriter works on that tree's nodes.
            for (Object temp : td.superInterfaceTypes()) {
                if (temp.toString().equals(interfaceName)) {
                    interfaceType = (Type) temp;
                    break;
                }
            }
            ListRewrite lrw = injector.getRewriter().getListRewrite(td, TypeDeclaration.SUPER_INTERFACE_TYPES_PROPERTY);

            lrw.remove(interfaceType, null);

            // The recorded change is anchored to the node just before the interface list, using
            // that node's length: the superclass type when there is an extends clause, otherwise
            // the class name.
            if (td.getSuperclassType() == null) {
                injector.addWeavedSourceChange(td.getName(), null, td.getName().getLength(), 0, true, null);
            } else {
                injector.addWeavedSourceChange(td.getSuperclassType(), null, td.getSuperclassType().getLength(), 0, true, null);
            }

        } catch (Exception e) {
            injector.logHighlightingError(e);
        }

        injector.setDirty(unitName, false);
        injector.setDirty(unitName, true);
    }

    /**
     * Empties the implements list of the plain tree, then removes each interface of the weaved
     * copy through the rewriter; both trees are marked dirty even if the weaved step fails.
     */
    public void clearInterfaces() throws AdjustException {
        injector.load(unitName);

        ASTNode match = this.getMatches(false).get(occurrence);
        TypeDeclaration declaration = null;
        (declaration = (TypeDeclaration) match).superInterfaceTypes().clear();

        try {
            match = this.getMatches(true).get(occurrence);

            TypeDeclaration td = (TypeDeclaration) match;
            ListRewrite lrw = injector.getRewriter().getListRewrite(td, TypeDeclaration.SUPER_INTERFACE_TYPES_PROPERTY);
            for (Type interfaceType : (List<Type>) td.superInterfaceTypes()) {
                lrw.remove(interfaceType, null);
            }

            // Whether there is a superclass is read from the plain declaration, while the anchor
            // node comes from the weaved copy.
            if (declaration.getSuperclassType() == null) {
                injector.addWeavedSourceChange(td.getName(), null, td.getName().getLength(), 0, true, null);
            } else {
                injector.addWeavedSourceChange(td.getSuperclassType(), null, td.getSuperclassType().getLength(), 0, true, null);
            }
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }

        injector.setDirty(unitName, false);
        injector.setDirty(unitName, true);
    }

    /**
     * Tests clazz, normalized through makeName, against the superclass chain from getSuperClasses.
     * A name without a dot is compared with the last dotted segment of each entry, so "Base"
     * matches "com.x.Base"; a dotted name must equal an entry exactly. The chain does not contain
     * the class itself, so a class is never reported as its own subclass.
     */
    public boolean isSubClassOf(String clazz) throws AdjustException {
        List<String> superClasses;
        int pos;
        injector.load(unitName);
        AST ast = injector.getAST().getAST();
        clazz = injector.makeName(ast, requireNonEmpty(clazz)).toString();
        superClasses = getSuperClasses();
        pos = clazz.indexOf('.');
        for (Iterator<String> iter = superClasses.iterator(); iter.hasNext();) {
            String superClass = iter.next();
            if (pos == -1) {
                int dot = superClass.lastIndexOf('.');
                if (dot != -1) {
                    superClass = superClass.substring(dot + 1);
                }
            }
            if (clazz.equals(superClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redirects calls of oldMethod on oldClass to a call of newMethod on the advice expression,
     * first in the plain tree and then in the weaved copy, logging any error of the second pass.
     */
    public void replaceMethodCallWithStaticMethod(String oldClass, String oldMethod, String advice, String newMethod) throws AdjustException {
        replaceStaticCalls(oldClass, oldMethod, advice, newMethod, false);
        try {
            replaceStaticCalls(oldClass, oldMethod, advice, newMethod, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * Empty oldClass, oldMethod or newMethod become null, and newMethod falls back to oldMethod.
     * Each body declaration is searched for calls named oldMethod; a call matches when its method
     * is declared in oldClass or its receiver's type is oldClass. Trace: "h.log(msg)" with h of
     * type com.x.Log, oldClass "com.x.Log" and newMethod "trace" becomes "<advice>.trace(h, msg)"
     * for an instance method, or "<advice>.trace(msg)" for a static one.
     */
    private void replaceStaticCalls(String oldClass, String oldMethod, String advice, String newMethod, boolean weaved) throws AdjustException {
        injector.load(unitName);

        oldClass = emptyToNull(oldClass);
        oldMethod = emptyToNull(oldMethod);
        advice = requireNonEmpty(advice);
        newMethod = emptyToNull(newMethod);

        if (newMethod == null) {
            newMethod = oldMethod;
        }

        boolean transformed = false;
        IAdvice adviceForRoot = AdviceFactory.getStringAdvice(advice);
        List bodyDeclarations = getBodyDeclarations(weaved);
        for (BodyDeclaration bodyDeclaration : (List<BodyDeclaration>) bodyDeclarations) {
            MethodCallVisitor visitor = new MethodCallVisitor(oldMethod);

            bodyDeclaration.accept(visitor);
            for (ASTNode expression : visitor.getMatch()) {
                if (expression instanceof MethodInvocation) {
                    MethodInvocation methodInvocation = (MethodInvocation) expression;
                    Expression expr = methodInvocation.getExpression();
                    IMethodBinding mb = injector.checkBindings(methodInvocation);
                    boolean match = mb.getDeclaringClass() != null && qualifiedTypeName(mb.getDeclaringClass()).equals(oldClass);
                    if (!match && expr != null) {
                        ITypeBinding etb = injector.checkBindings(expr);
                        ITypeBinding tb = etb;
                        match = qualifiedTypeName(tb).equals(oldClass);
                    }
                    if (match) {
                        if (weaved) {
                            injector.addWeavedSourceChange(expression, null);
                        }
                        Expression adviceExpre = adviceForRoot.getAdviceExpression();
                        // The advice expression is copied for each call, because a node can occupy
                        // only one position and must belong to the call's AST.
                        Expression adviceExpressionCopy = (Expression) ASTNode.copySubtree(methodInvocation.getAST(), adviceExpre);
                        SimpleName nm = injector.makeSimpleName(methodInvocation.getAST(), newMethod);
                        if (!weaved) {
                            // Replacing the receiver here detaches expr from the call, which is
                            // what allows the plain-tree step below to add that same node as the
                            // first argument.
                            methodInvocation.setExpression(adviceExpressionCopy);
                            methodInvocation.setName(nm);
                        } else {
                            injector.getRewriter().set(methodInvocation, MethodInvocation.EXPRESSION_PROPERTY, adviceExpressionCopy, null);
                            injector.getRewriter().set(methodInvocation, MethodInvocation.NAME_PROPERTY, nm, null);
                        }
                        transformed = true;

                        // Instance methods get the former receiver as first argument
                        boolean addThis = (mb.getModifiers() & Modifier.STATIC) == 0;
                        if (addThis) {
                            List arguments = methodInvocation.arguments();
                            if (expr != null) {
                                if (!weaved) {
                                    arguments.add(0, expr);
                                } else {
                                    injector.getRewriter().getListRewrite(methodInvocation, MethodInvocation.ARGUMENTS_PROPERTY).insertFirst(expr, null);
                                }
                            } else {
                                if (!weaved) {
                                    arguments.add(0, methodInvocation.getAST().newThisExpression());
                                } else {
                                    injector.getRewriter().getListRewrite(methodInvocation, MethodInvocation.ARGUMENTS_PROPERTY).insertFirst(methodInvocation.getAST().newThisExpression(), null);
                                }
                            }
                        }
                    }
                } else {
                    SuperMethodInvocation smi = (SuperMethodInvocation) expression;
                    // Super calls are handled apart, because they become a new MethodInvocation
                    // rather than being edited in place.
                    transformed |= modifySMICalls(smi, adviceForRoot.getAdviceExpression(), weaved, oldClass, newMethod);
                }
            }
        }
        if (transformed) {
            injector.setDirty(unitName, weaved);
        }
    }

    /**
     * Replaces a super method call declared in oldClass with a call of newMethod on the advice,
     * passing this as first argument.
     *
     * @return true if the call was replaced
     */
    private boolean modifySMICalls(SuperMethodInvocation smi, Expression adviceExpression, boolean weaved, String oldClass, String newMethod) throws AdjustException {
        // Trace: "super.save(x)", with save declared in oldClass, becomes the statement
        // "<advice>.<newMethod>(this, x);", which replaceNodeAtJoinPoint puts in place of the
        // super call; a call declared in another class is left alone and false is returned.
        IMethodBinding mb = injector.checkBindings(smi);
        if (mb.getDeclaringClass() != null && qualifiedTypeName(mb.getDeclaringClass()).equals(oldClass)) {
            Expression adviceExpressionCopy = (Expression) ASTNode.copySubtree(smi.getAST(), adviceExpression);
            SimpleName nm = injector.makeSimpleName(smi.getAST(), newMethod);
            MethodInvocation methodInvocation = smi.getAST().newMethodInvocation();
            if (!weaved) {
                methodInvocation.setExpression(adviceExpressionCopy);
                methodInvocation.setName(nm);
            } else {
                injector.getRewriter().set(methodInvocation, MethodInvocation.EXPRESSION_PROPERTY, adviceExpressionCopy, null);
                injector.getRewriter().set(methodInvocation, MethodInvocation.NAME_PROPERTY, nm, null);
            }

            List arguments = smi.arguments();
            ListRewrite lrw = weaved ? injector.getRewriter().getListRewrite(methodInvocation, MethodInvocation.ARGUMENTS_PROPERTY) : null;
            if (!weaved) {
                // "this" is added before the copied arguments so that it becomes the first
                // parameter.
                methodInvocation.arguments().add(smi.getAST().newThisExpression());
            } else {
                lrw.insertLast(smi.getAST().newThisExpression(), null);
            }
            for (Object argument : arguments) {
                // The arguments are copied because the originals still belong to the super call
                // being replaced.
                ASTNode argumentCopy = ASTNode.copySubtree(smi.getAST(), (ASTNode) argument);
                if (!weaved) {
                    methodInvocation.arguments().add(argumentCopy);
                } else {
                    injector.getRewriter().getListRewrite(methodInvocation, MethodInvocation.ARGUMENTS_PROPERTY).insertLast(argumentCopy, null);
                }
            }

            ArrayList<Statement> statements = new ArrayList<Statement>();
            statements.add(smi.getAST().newExpressionStatement(methodInvocation));
            injector.replaceNodeAtJoinPoint(statements, smi, weaved, null);
            return true;
        }
        return false;
    }

    /**
     * Renames matching calls and swaps their receiver for the advice expression in both trees;
     * unlike replaceMethodCallWithStaticMethod, no receiver is moved into the arguments.
     */
    public void replaceMethodCall(String oldClass, String oldMethod, String advice, String newMethod) throws AdjustException {
        rewriteMethodCalls(oldClass, oldMethod, advice, newMethod, false);
        try {
            rewriteMethodCalls(oldClass, oldMethod, advice, newMethod, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * Follows the same parameter rules as replaceStaticCalls, but only plain MethodInvocation
     * matches are rewritten, and super calls found by the visitor are skipped. Trace: "svc.run()"
     * with svc of type a.Svc, oldClass "a.Svc" and newMethod "go" becomes "<advice>.go()".
     */
    private void rewriteMethodCalls(String oldClass, String oldMethod, String advice, String newMethod, boolean weaved) throws AdjustException {
        injector.load(unitName);

        oldClass = emptyToNull(oldClass);
        oldMethod = emptyToNull(oldMethod);
        advice = requireNonEmpty(advice);
        newMethod = emptyToNull(newMethod);

        if (newMethod == null) {
            newMethod = oldMethod;
        }

        // Transform
        boolean transformed = false;
        IAdvice adviceForRoot = AdviceFactory.getStringAdvice(advice);
        List bodyDeclarations = getBodyDeclarations(weaved);
        Iterator bodyDeclarationsIterator = bodyDeclarations.listIterator();
        while (bodyDeclarationsIterator.hasNext()) {
            BodyDeclaration bodyDeclaration = (BodyDeclaration) bodyDeclarationsIterator.next();

            MethodCallVisitor visitor = new MethodCallVisitor(oldMethod);

            bodyDeclaration.accept(visitor);
            Iterator<ASTNode> iterator = visitor.getMatch().iterator();
            while (iterator.hasNext()) {
                ASTNode expression = iterator.next();
                if (expression instanceof MethodInvocation) {
                    MethodInvocation methodInvocation = (MethodInvocation) expression;
                    Expression expr = methodInvocation.getExpression();
                    boolean match = false;
                    if (expr == null) {
                        // An unqualified call matches when oldClass names this class in its full
                        // dotted form, or declares the called method.
                        match = oldClass.equals(getFullPackageName());
                        if (!match) {
                            IMethodBinding mb = injector.checkBindings(methodInvocation);
                            match = mb.getDeclaringClass() != null && qualifiedTypeName(mb.getDeclaringClass()).equals(oldClass);
                        }
                    } else {
                        ITypeBinding etb = injector.checkBindings(expr);
                        IMethodBinding mb = injector.checkBindings(methodInvocation);
                        ITypeBinding tb = etb;
                        // A qualified call matches when either the receiver's static type or the
                        // class declaring the method is oldClass.
                        match = qualifiedTypeName(tb).equals(oldClass) || mb.getDeclaringClass() != null && qualifiedTypeName(mb.getDeclaringClass()).equals(oldClass);
                    }
                    if (match) {
                        if (weaved) {
                            injector.addWeavedSourceChange(expression, null);
                        }
                        // No need to change expression
                        if (!oldClass.equals(advice)) {
                            Expression adviceExpre = adviceForRoot.getAdviceExpression();
                            Expression adviceExpressionCopy = (Expression) ASTNode.copySubtree(methodInvocation.getAST(), adviceExpre);
                            if (!weaved) {
                                methodInvocation.setExpression(adviceExpressionCopy);
                            } else {
                                injector.getRewriter().set(methodInvocation, MethodInvocation.EXPRESSION_PROPERTY, adviceExpressionCopy, null);
                            }
                        }

                        // The name is replaced even when it equals oldMethod, so a match always
                        // leaves the unit marked as transformed.
                        SimpleName nm = injector.makeSimpleName(methodInvocation.getAST(), newMethod);
                        if (!weaved) {
                            methodInvocation.setName(nm);
                        } else {
                            injector.getRewriter().set(methodInvocation, MethodInvocation.NAME_PROPERTY, nm, null);
                        }

                        transformed = true;
                    }
                }
            }
        }
        if (transformed) {
            injector.setDirty(unitName, weaved);
        }
    }

    /**
     * Points references to oldClass, and to types nested in it, at newClass in both trees, logging
     * errors of the weaved pass.
     */
    public void replaceAllRef(String oldClass, String newClass) throws AdjustException {
        replaceNameRefs(oldClass, newClass, false);
        try {
            replaceNameRefs(oldClass, newClass, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    private void replaceNameRefs(String oldClass, String newClass, boolean weaved) throws AdjustException {
        injector.load(unitName);

        oldClass = requireNonNull(oldClass);
        newClass = requireNonNull(newClass);
        // Path separators become dots, so "com/x/Foo" and "com\x\Foo" both mean "com.x.Foo".
        oldClass = oldClass.replace('/', '.').replace('\\', '.');
        newClass = newClass.replace('/', '.').replace('\\', '.');

        ASTNode match = this.getMatches(weaved).get(occurrence);
        Name oldName = injector.makeName(match.getAST(), oldClass);
        Name newName = injector.makeName(match.getAST(), newClass);

        // Collects the names inside the selected declaration that resolve to oldClass or to a type
        // nested in it.
        NameVisitor ClassNameVisitor = new NameVisitor(match, oldClass);
        match.accept(ClassNameVisitor);
        Iterator<ASTNode> iter = ClassNameVisitor.getMatch().iterator();
        while (iter.hasNext()) {
            ITypeBinding etb = null;
            Name name = (Name) iter.next();

            // The declaration's own name is skipped, so only references are changed.
            if (name.getParent() instanceof TypeDeclaration) {
                continue;
            } else {
                etb = name.resolveTypeBinding();
            }

            String className = qualifiedTypeName(etb);
            // Every occurrence of oldClass in the resolved name is replaced: with old "a.Foo" and
            // new "b.Bar", a reference to a.Foo.Inner becomes b.Bar.Inner.
            className = className.replace(oldClass, newClass);
            Name replacement = injector.makeName(match.getAST(), className);

            ArrayList<Statement> statements = new ArrayList<Statement>();
            // The new name is wrapped in an expression statement, the form replaceNodeAtJoinPoint
            // takes, and put in place of the old name.
            statements.add(match.getAST().newExpressionStatement(replacement));
            injector.replaceNodeAtJoinPoint(statements, name, weaved, null);
        }
        // The unit is marked dirty only when at least one name was found.
        if (ClassNameVisitor.getMatch().size() > 0) {
            injector.setDirty(unitName, weaved);
        }
    }

    /**
     * Replaces a substring in each string literal of the class, in both trees.
     */
    public void replacePartialString(String oldPattern, String newPattern) throws AdjustException {
        rewriteStringLiterals(oldPattern, newPattern, false);
        try {
            rewriteStringLiterals(oldPattern, newPattern, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * Searches each literal's unescaped value for oldPattern and replaces every occurrence:
     * "key_old_1" with old "old" and new "new" becomes "key_new_1". newPattern may be empty, which
     * deletes the pattern, but oldPattern may not.
     */
    private void rewriteStringLiterals(String oldPattern, String newPattern, boolean weaved) throws AdjustException {
        injector.load(unitName);

        oldPattern = requireNonEmpty(oldPattern);
        newPattern = requireNonNull(newPattern);

        boolean transformed = false;
        List bodyDeclarations = getBodyDeclarations(weaved);
        Iterator bodyDeclarationsIterator = bodyDeclarations.listIterator();
        while (bodyDeclarationsIterator.hasNext()) {
            BodyDeclaration bodyDeclaration = (BodyDeclaration) bodyDeclarationsIterator.next();
            GenericVisitor visitor = new GenericVisitor("org.eclipse.jdt.core.dom.StringLiteral", true);

            bodyDeclaration.accept(visitor);
            Iterator<ASTNode> iterator = visitor.getMatch().iterator();
            while (iterator.hasNext()) {
                ASTNode literalExpression = iterator.next();
                StringLiteral literal = (StringLiteral) literalExpression;
                String literalValue = literal.getLiteralValue();

                boolean transfromedLiteral = false;
                if (literalValue.indexOf(oldPattern) != -1) {
                    literalValue = literalValue.replace(oldPattern, newPattern);
                    transfromedLiteral = true;
                }
                if (transfromedLiteral) {
                    if (!weaved) {
                        literal.setLiteralValue(literalValue);
                    } else {
                        // Rewrite through the escaped value, quotes included
                        injector.getRewriter().set(literal, StringLiteral.ESCAPED_VALUE_PROPERTY, "\"" + literalValue + "\"", null);
                        injector.addWeavedSourceChange(literal, null);
                    }
                    transformed |= transfromedLiteral;
                }
            }
        }
        if (transformed) {
            injector.setDirty(unitName, weaved);
        }
    }

    /**
     * Sets the extends clause or, for null, removes it, in both trees, each tree getting its own
     * resolved Type; both trees are marked dirty whatever the weaved step does.
     */
    public void setSuperClass(String className) throws AdjustException {
        injector.load(unitName);
        Type superclassType = null;
        ASTNode match = this.getMatches(false).get(occurrence);

        if (className != null) {
            superclassType = resolveType(injector.getAST().getAST(), className, false);
        }
        ((TypeDeclaration) match).setSuperclassType(superclassType);

        try {
            match = this.getMatches(true).get(occurrence);
            TypeDeclaration td = (TypeDeclaration) match;

            if (className != null) {
                superclassType = resolveType(injector.getASTCopy().getAST(), className, false);

                // When the class had no extends clause, the added text includes "extends " (8
                // characters), so the recorded change starts 8 characters before the type and is 8
                // characters longer; with an existing clause only the type is counted.
                int addedCodeLength = 0;
                String extendedLiteral = "extends ";
                // Code length of added "extends" literal is substracted from the class name's code length
                if (td.getSuperclassType() == null) {
                    addedCodeLength = extendedLiteral.length();
                }
                injector.addWeavedSourceChange(superclassType, null, -addedCodeLength, addedCodeLength, false, null);
            } else {
                // Removal of the clause is recorded at the class name, using the length of its
                // text.
                injector.addWeavedSourceChange(td.getName(), null, td.getName().toString().length(), 0, true, null);
            }

            injector.getRewriter().set(td, TypeDeclaration.SUPERCLASS_TYPE_PROPERTY, superclassType, null);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }

        injector.setDirty(unitName, false);
        injector.setDirty(unitName, true);
    }

    /**
     * Walks the superclass chain through type bindings, from the direct superclass up to
     * java.lang.Object, without the class itself. Trace: C extends B extends A gives ["p.B",
     * "p.A", "java.lang.Object"], and a class with no extends clause gives just
     * ["java.lang.Object"]. A binding that fails to resolve or has no binary name throws with the
     * last name reached.
     */
    public List<String> getSuperClasses() throws AdjustException {
        List<String> superClasses = new ArrayList<String>();
        injector.load(unitName);

        Type superclassType = findSuperclassType();

        if (superclassType == null) {
            // If nothing is specified, java.lang.Object is returned
            superClasses.add("java.lang.Object");
            return superClasses;
        }

        // Traverse classes using bindings
        ITypeBinding tb = superclassType.resolveBinding();
        String superClass = superclassType.toString();
        while (tb != null && tb.getBinaryName() != null) {
            superClass = tb.getBinaryName();
            superClasses.add(superClass);
            // An interface binding also ends the walk, since getSuperclass returns null for
            // interfaces.
            if (superClass.equals("java.lang.Object") || tb.isInterface()) {
                return superClasses;
            }
            tb = tb.getSuperclass();
        }
        throw new AdjustException(Messages.getString("ClassPointcut.couldNotResolveBindings") + superClass);
    }

    /**
     * Returns the binary name of the direct superclass, e.g. "a.Outer$Base" for a nested one, or
     * "java.lang.Object" without an extends clause; an unresolvable binding becomes an
     * AdjustException.
     */
    public String getSuperClass() throws AdjustException {
        injector.load(unitName);
        Type superClassType = findSuperclassType();

        String binaryName = "java.lang.Object";
        if (superClassType != null) {
            try {
                binaryName = superClassType.resolveBinding().getBinaryName();
            } catch (Exception e) {
                throw new AdjustException(Messages.getString("PointcutInfoImpl.errorBindings2"));
            }
        }

        return binaryName;
    }

    public void setPublic() throws AdjustException {
        setModifiers(Modifier.PUBLIC, 0);
    }

    /**
     * Applies the flag changes to the plain tree, then to the weaved copy, logging the copy's
     * errors.
     */
    public void setModifiers(final int setFlags, final int clearFlags) throws AdjustException {
        setModifiers(setFlags, clearFlags, false);
        try {
            setModifiers(setFlags, clearFlags, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * Unlike most operations, this one touches every match, not just the one at occurrence. In the
     * weaved pass all existing modifiers are first removed through the rewriter;
     * injector.setModifiers then receives the current flags, the live modifier list, both masks
     * and, in the weaved pass, the list rewrite.
     */
    public void setModifiers(final int setFlags, final int clearFlags, boolean weaved) throws AdjustException {
        injector.load(unitName);
        List matches = getMatches(weaved);
        Iterator iter = matches.iterator();
        while (iter.hasNext()) {
            ASTNode match = (ASTNode) iter.next();
            if (match instanceof TypeDeclaration) {
                TypeDeclaration cd = (TypeDeclaration) match;
                ListRewrite lrw = weaved ? injector.getRewriter().getListRewrite(match, TypeDeclaration.MODIFIERS2_PROPERTY) : null;

                if (weaved) {
                    List list = cd.modifiers();
                    for (IExtendedModifier im : (Iterable<IExtendedModifier>) list) {
                        lrw.remove((ASTNode) im, null);
                    }
                }
                injector.setModifiers(cd.getAST(), cd.getModifiers(), cd.modifiers(), setFlags, clearFlags, weaved ? lrw : null, null, cd.getName());
            }
        }
        injector.setDirty(unitName, weaved);
    }

    /**
     * Returns the Modifier flag bits of a node that must be a TypeDeclaration; any other node
     * fails the cast.
     */
    public int getModifiers(ASTNode node) throws AdjustException {
        return ((TypeDeclaration) node).getModifiers();
    }

    /**
     * Renames the class in both trees, logging errors of the weaved pass.
     */
    public void rename(String newName) throws AdjustException {
        rename(newName, false);
        try {
            rename(newName, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * Only member or local classes can be renamed: a top-level class, whose parent is the
     * CompilationUnit, is refused, and so is a detached one. The class name and every constructor
     * name are replaced; references elsewhere and the class-to-unit mapping are not.
     */
    public void rename(String newName, boolean weaved) throws AdjustException {
        injector.load(unitName);

        TypeDeclaration typeDeclaration = this.getTypeDeclaration(weaved);
        ASTNode parent = typeDeclaration.getParent();

        if (parent == null) {
            throw new AdjustException(Messages.getString("ParentedPointcut.errorNoMatch"));
        } else if (parent instanceof CompilationUnit) {
            throw new AdjustException(Messages.getString("ClassPointcut.notSupportedRename"));
        }

        SimpleName newType = injector.makeSimpleName(typeDeclaration.getAST(), newName);
        if (weaved) {
            injector.getRewriter().set(typeDeclaration, TypeDeclaration.NAME_PROPERTY, newType, null);
            injector.addWeavedSourceChange(newType, null);
        } else {
            typeDeclaration.setName(newType);
        }

        List list = typeDeclaration.bodyDeclarations();
        // Constructors take the new type name in both trees.
        for (BodyDeclaration bd : (Iterable<BodyDeclaration>) list) {
            if (bd instanceof MethodDeclaration && ((MethodDeclaration) bd).isConstructor()) {
                // Each constructor gets a fresh SimpleName, because one node can have only one
                // parent.
                SimpleName ctorName = injector.makeSimpleName
                        (((MethodDeclaration) bd).getAST(), newName);
                if (weaved) {
                    injector.getRewriter().set(bd, MethodDeclaration.NAME_PROPERTY, ctorName, null);
                    injector.addWeavedSourceChange(ctorName, null);
                } else {
                    ((MethodDeclaration) bd).setName(ctorName);
                }
            }
        }
        injector.setDirty(unitName, weaved);
    }

    /**
     * Loads the unit into the injector without changing anything.
     */
    public void loadEngine() throws AdjustException {
        injector.load(unitName);
    }

    public void replaceType(String newClass) throws AdjustException {
        throw new AdjustException(Messages.getString("ClassPointcut.notSupportedReplaceType"));
    }

    /**
     * Copies every declaration matched in the plain tree of the method pointcut into this class's
     * plain tree; the weaved copy is not updated. Any other pointcut implementation is rejected.
     */
    public void paste(IMethodPointcut mp) throws AdjustException {
        if (mp instanceof MethodPointcut) {
            List matches = ((MethodPointcut) mp).getMatches(false);
            BodyDeclaration[] declarations = new BodyDeclaration[matches.size()];
            Iterator iter = matches.iterator();
            int i = 0;

            for (; iter.hasNext();) {
                ASTNode element = (ASTNode) iter.next();
                declarations[i++] = (BodyDeclaration) element;
            }

            addBodyDeclaration(declarations);
        } else {
            throw new AdjustException(Messages.getString("ClassPointcut.methodPointcutExpected"));
        }
    }

    /**
     * Each match is a variable fragment, whose field declaration is copied with only that fragment
     * kept, so matching b in "int a, b = 2;" pastes "int b = 2;". Several matched fragments of one
     * declaration give several declarations.
     */
    public void paste(IVariableDeclarationPointcut fieldp) throws AdjustException {
        if (fieldp instanceof FieldDeclarationPointcut) {
            List matches = ((FieldDeclarationPointcut) fieldp).getMatches(false);
            BodyDeclaration[] declarations = new BodyDeclaration[matches.size()];
            Iterator iter = matches.iterator();

            int i = 0;
            for (; iter.hasNext();) {
                ASTNode node = (ASTNode) iter.next();

                // Copy the field declaration keeping only the matched fragment
                FieldDeclaration fieldDecl = (FieldDeclaration) node.getParent();
                VariableDeclarationFragment vdf = (VariableDeclarationFragment) node;
                FieldDeclaration fd = (FieldDeclaration) ASTNode.copySubtree(injector.getAST().getAST(), fieldDecl);
                VariableDeclarationFragment vd = (VariableDeclarationFragment) ASTNode.copySubtree(injector.getAST().getAST(), vdf);
                fd.fragments().clear();
                fd.fragments().add(vd);
                declarations[i++] = fd;
            }

            addBodyDeclaration(declarations);
        } else {
            throw new AdjustException(Messages.getString("ClassPointcut.fieldPointcutExpected"));
        }
    }

    /**
     * Appends copies made in the plain AST, since the given nodes may belong to another tree; only
     * the plain tree is changed and marked dirty.
     */
    public void addBodyDeclaration(BodyDeclaration[] declarations) throws AdjustException {
        injector.load(unitName);
        List bodyDeclarations = this.getBodyDeclarations(false);
        for (BodyDeclaration element : declarations) {
            bodyDeclarations.add((BodyDeclaration) ASTNode.copySubtree(injector.getAST().getAST(), element));
        }

        injector.setDirty(unitName, false);
    }

    /**
     * Removes the class declaration itself from its parent, in both trees.
     */
    public void stub() throws AdjustException {
        removeDeclaration(false);
        try {
            removeDeclaration(true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    /**
     * A top-level class is taken out of the unit's type list and a member class out of the
     * enclosing class's body; any other parent, such as a statement declaring a local class, is
     * refused.
     */
    private void removeDeclaration(boolean weaved) throws AdjustException {
        injector.load(unitName);
        TypeDeclaration classDeclaration = this.getTypeDeclaration(weaved);
        ASTNode parent = classDeclaration.getParent();

        if (parent == null) {
            throw new AdjustException(Messages.getString("ParentedPointcut.errorNoMatch"));
        }
        ChildListPropertyDescriptor propertyDescriptor = null;
        if (parent instanceof CompilationUnit) {
            propertyDescriptor = CompilationUnit.TYPES_PROPERTY;
        } else if (parent instanceof TypeDeclaration) {
            propertyDescriptor = TypeDeclaration.BODY_DECLARATIONS_PROPERTY;
        } else {
            throw new AdjustException(Messages.getString("ParentedPointcut.errorNoMatch"));
        }
        if (!weaved) {
            List siblingsList = (List) parent.getStructuralProperty(propertyDescriptor);
            siblingsList.remove(classDeclaration);
        } else {
            ListRewrite lrw = injector.getRewriter().getListRewrite(parent, propertyDescriptor);
            lrw.remove(classDeclaration, null);
            injector.addWeavedSourceChange(classDeclaration, null, 0, 0, true, null);
        }
        injector.setDirty(unitName, weaved);
    }

    /**
     * Reads the interface flag from the plain tree.
     */
    public boolean isInterface() throws AdjustException {
        injector.load(unitName);

        return this.getTypeDeclaration(false).isInterface();
    }

    public String getName() {
        return this.simpleName;
    }

    /**
     * Name without the package, e.g. "Outer$1Inner", which is what getMatches searches for.
     */
    public String getFullName() {
        return this.enclosingPrefix + anonymousIndex + getName();
    }

    /**
     * Rebuilds the name with its package, e.g. "a.b.Outer$1Inner".
     */
    public String getFullPackageName() {
        return this.packagePrefix + getFullName();
    }

    /**
     * addInnerClass builds its mapping keys from this value, e.g. "a.b.Outer$Helper".
     */
    @Override
    public final String toString() {
        return getFullPackageName();
    }

    /**
     * Returns the live list of the selected declaration, so callers that add to or remove from it
     * change the tree itself.
     */
    public List<BodyDeclaration> getBodyDeclarations(boolean weaved) throws AdjustException {
        TypeDeclaration cd = getTypeDeclaration(weaved);
        List<BodyDeclaration> lst = cd.bodyDeclarations();
        return lst;
    }

    /**
     * The array also holds constructors, since they are method declarations.
     */
    public MethodDeclaration[] getMethodNodes(boolean weaved) throws AdjustException {
        TypeDeclaration cd = getTypeDeclaration(weaved);
        return cd.getMethods();
    }

    public FieldDeclaration[] getFieldNodes(boolean weaved) throws AdjustException {
        TypeDeclaration cd = getTypeDeclaration(weaved);
        return cd.getFields();
    }

    /**
     * Returns the superclass type of the non weaved match, or null.
     */
    private Type findSuperclassType() throws AdjustException {
        // A match of any other node type counts as having no superclass, which the callers treat
        // as java.lang.Object.
        if (getMatches(false).get(occurrence) instanceof TypeDeclaration) {
            return getTypeDeclaration(false).getSuperclassType();
        }
        return null;
    }

    /**
     * Casts the selected match; the weaved flag picks the AST copy.
     */
    private TypeDeclaration getTypeDeclaration(boolean weaved) throws AdjustException {
        return (TypeDeclaration) this.getMatches(weaved).get(occurrence);
    }

    // Removes surplus "<>" characters from binding names of parameterized types.
    private static String qualifiedTypeName(ITypeBinding typeBinding) {
        // Used wherever a binding's name is compared with a class name given as text.
        return typeBinding.getQualifiedName().replace("<>", "");
    }

    // Generic visitor that also passes type declarations to visitNode.
    final class TypeDeclarationVisitor extends GenericVisitor {

        public TypeDeclarationVisitor(String nodeClassName) {
            super(nodeClassName, false);
        }

        @Override
        public final boolean visit(TypeDeclaration node) {
            // Sends type declarations through visitNode so they can be collected, which
            // insertMembers relies on for inner classes and applyReplace for the replacement
            // class.
            return visitNode(node);
        }
    }

    /**
     * Collects Name nodes whose type binding names classPrefix or a type nested under it,
     * searching only the root declaration and skipping nested and anonymous classes inside it.
     */
    public class NameVisitor extends AbstractASTVisitor {

        /**
         * Dotted class name, matched at a boundary: "a.Foo" matches "a.Foo" and "a.Foo.Bar" but
         * not "a.FooBar".
         */
        private String classPrefix;
        /**
         * The only type or anonymous class declaration whose contents are searched.
         */
        private ASTNode rootNode;

        public NameVisitor(ASTNode node, String clazz) {
            classPrefix = clazz;
            rootNode = node;
        }

        @Override
        public boolean visit(TypeDeclaration node) {
            // Any other type declaration returns false, so its body is skipped.
            if (node == rootNode) {
                return true;
            }

            return false;
        }

        @Override
        public boolean visit(AnonymousClassDeclaration node) {
            if (node == rootNode) {
                return true;
            }
            return false;
        }

        @Override
        protected boolean visitNode(ASTNode node) {
            // For a qualified name that resolves to a variable, e.g. the field access
            // "a.Foo.CONST", the loop steps to the qualifier "a.Foo" and tests that; a simple
            // variable name ends the loop and is not matched.
            if (node instanceof Name) {
                ITypeBinding tb = null;
                String className = null;
                try {
                    IBinding bd = ((Name) node).resolveBinding();
                    while (bd instanceof IVariableBinding) {
                        if (node instanceof QualifiedName) {
                            QualifiedName qn = (QualifiedName) node;
                            node = qn.getQualifier();
                            bd = qn.getQualifier().resolveBinding();
                        } else {
                            break;
                        }
                    }
                    if (bd instanceof ITypeBinding) {
                        tb = (ITypeBinding) bd;
                        className = qualifiedTypeName(tb);
                    }
                } catch (Exception e) {
                    // Binding can't be resolved, the name does not match
                }

                // The node recorded may be the qualifier reached above rather than the name first
                // visited.
                if (className != null && className.startsWith(classPrefix)
                        && (className.length() == classPrefix.length()
                        || className.charAt(classPrefix.length()) == '.')) {
                    addMatch(node);
                }
                // Returning false after a name keeps its inner simple names from being tested
                // again.
                return false;
            } else {
                return true;
            }
        }
    } // End of class NameVisitor
}
