/*
 * Builds pointcuts that locate places in a project's Java source, from classes and methods down to
 * statements and expressions, and passes saving and change reporting on to one shared Injector.
 * One static instance is kept per normalized project path. Asking for a different path resets the
 * file cache, class-to-unit converter and debugger singletons, then builds a new instance with its
 * own Injector and project pointcut. Each factory method creates a pointcut and attaches a parent:
 * a class pointcut, or a method pointcut built from a signature string or from a name plus
 * parameter types. It then sets the pattern and occurrence and calls validateExists as the last
 * step before returning it.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.ClassToUnitConverter;
import com.bralatro.jal.astsrcdom.FileCache;
import com.bralatro.jal.astsrcdom.Injector;
import com.bralatro.jal.astsrcdom.ProjectHelper;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.model.WeavedSourceChange;
import com.bralatro.jal.pointcut.IAdjustment;
import com.bralatro.jal.pointcut.IArrayInitializerPointcut;
import com.bralatro.jal.pointcut.IAssignmentPointcut;
import com.bralatro.jal.pointcut.IBlockPointcut;
import com.bralatro.jal.pointcut.IClassPointcut;
import com.bralatro.jal.pointcut.IConditionalStatementPointcut;
import com.bralatro.jal.pointcut.IExpressionPointcut;
import com.bralatro.jal.pointcut.IForStatementPointcut;
import com.bralatro.jal.pointcut.IIfStatementPointcut;
import com.bralatro.jal.pointcut.ILocalVariableDeclarationPointcut;
import com.bralatro.jal.pointcut.IMethodCallPointcut;
import com.bralatro.jal.pointcut.IMethodPointcut;
import com.bralatro.jal.pointcut.INewArrayPointcut;
import com.bralatro.jal.pointcut.IProjectPointcut;
import com.bralatro.jal.pointcut.IStatementPointcut;
import com.bralatro.jal.pointcut.ISwitchStatementPointcut;
import com.bralatro.jal.pointcut.ITryStatementPointcut;
import com.bralatro.jal.pointcut.IVariableDeclarationPointcut;
import com.bralatro.jal.utilimpl.DebuggerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances come only from getInstance, since the constructor is private. The two public static
 * fields hold the current instance and its project pointcut.
 */
public class ASTAdjustment implements IAdjustment {
	
	/**
	 * The single Injector handed to every class pointcut this instance creates; saveAll and the
	 * weaved-change methods delegate to it. A new instance from getInstance gets a new Injector.
	 */
	private Injector injector;
	/**
	 * Project root with backslashes and forward slashes both turned into the platform separator;
	 * getInstance compares requested paths against this normalized form.
	 */
	private String projectPath = "";
	/**
	 * Project pointcut of the instance built last. Every constructor call replaces it and
	 * resetInstance sets it to null, so getProjectPointcut returns null between a reset and the
	 * next construction.
	 */
	public static IProjectPointcut ppc;
	/**
	 * Current instance, reused by getInstance as long as the requested path normalizes to the same
	 * string.
	 */
	public static ASTAdjustment adj;

	
	private ASTAdjustment(String projectPath) {
		// Both separator styles are converted so paths written either way compare equal, e.g. on
		// Windows "C:/work/app" and "C:\work\app" both become "C:\work\app".
		this.projectPath = projectPath.replace('\\', File.separatorChar);
		this.projectPath = this.projectPath.replace('/', File.separatorChar);
		// ProjectHelper keeps the first project it was given; a later instance for another path
		// does not replace it here.
		if(ProjectHelper.getInstance().getProject() == null) {
			ProjectHelper.getInstance().setProject(this.projectPath);
		}
		this.injector = new Injector();
		// The project pointcut is built on the same Injector and normalized path as the class
		// pointcuts of this instance.
		ppc = new ProjectPointcut(injector, this.projectPath);
	}

	/**
	 * When an instance exists, a null path returns it unchanged. A non-null path whose normalized
	 * form differs from the current one runs resetInstance first and then constructs a fresh
	 * instance. For example, with an instance for "/a/app", asking again for "/a/app" returns the
	 * same object, while "/a/other" clears the shared caches and builds a new one.
	 */
	public static ASTAdjustment getInstance(String projectPath) {
		if(adj == null || 
			(adj != null && projectPath != null && !projectPath.replace('\\', File.separatorChar).replace('/', File.separatorChar).equals(adj.projectPath))) {
			if(projectPath != null) {
				resetInstance();
			}
			adj = new ASTAdjustment(projectPath);
		} 
		return adj;
	}
	
	/**
	 * Clears the current instance and project pointcut together with the file cache, the
	 * class-to-unit converter and the debugger state. The next getInstance therefore starts from
	 * empty shared state, whatever path it is given.
	 */
	public static void resetInstance() {
		ppc = null;
		adj = null;
		FileCache.resetInstance();
		ClassToUnitConverter.resetInstance();
		DebuggerImpl.resetInstance();
	}
	
	/**
	 * Most pointcut families come in three forms. A method signature string goes through
	 * configureSpecifiedPointcut, a method name plus parameter type array through
	 * configureSpecifiedPointcutWithParams, and a class-level anchor through
	 * configureAnchoredPointcut. Here arrayType is handed on as the pointcut's extra info.
	 */
	@Override
	public INewArrayPointcut getNewArrayPointcut(String className, String functionNamePattern, String arrayType, String occurrences) throws AdjustException {
		NewArrayPointcut tmp = new NewArrayPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, arrayType, occurrences);
		return tmp;
	}

	@Override
	public INewArrayPointcut getNewArrayPointcut(String className, String functionName, String[] parameterTypes, String arrayType, String occurrences) throws AdjustException {
		NewArrayPointcut tmp = new NewArrayPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, arrayType, occurrences);
		return tmp;
	}

	@Override
	public INewArrayPointcut getNewArrayPointcutAnchored(String className, String anchor, String arrayType, String occurrences) throws AdjustException {
		NewArrayPointcut tmp = new NewArrayPointcut();
		configureAnchoredPointcut(tmp, className, anchor, arrayType, occurrences);
		return tmp;
	}
	
	@Override
	public IArrayInitializerPointcut getArrayInitializerPointcut(String className, String functionNamePattern, String arrayType, String occurrences) throws AdjustException {
		ArrayInitializerPointcut tmp = new ArrayInitializerPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, arrayType, occurrences);
		return tmp;
	}

	@Override
	public IArrayInitializerPointcut getArrayInitializerPointcut(String className, String functionName, String[] parameterTypes, String arrayType, String occurrences) throws AdjustException {
		ArrayInitializerPointcut tmp = new ArrayInitializerPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, arrayType, occurrences);
		return tmp;
	}

	@Override
	public IArrayInitializerPointcut getArrayInitializerPointcutAnchored(String className, String anchor, String arrayType, String occurrences) throws AdjustException {
		ArrayInitializerPointcut tmp = new ArrayInitializerPointcut();
		configureAnchoredPointcut(tmp, className, anchor, arrayType, occurrences);
		return tmp;
	}
	
	/**
	 * Block pointcuts take no pattern, so null goes in as the extra info in all three forms.
	 */
	@Override
	public IBlockPointcut getBlockPointcut(String className, String functionNamePattern, String occurrences) throws AdjustException {
		BlockPointcut tmp = new BlockPointcut(true);
		configureSpecifiedPointcut(tmp, className, functionNamePattern, null, occurrences);
		return tmp;
	}

	@Override
	public IBlockPointcut getBlockPointcut(String className, String functionName, String[] parameterTypes, String occurrences) throws AdjustException {
		BlockPointcut tmp =new BlockPointcut(true);
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, null, occurrences);
		return tmp;
	}

	@Override
	public IBlockPointcut getBlockPointcutAnchored(String className, String anchor, String occurrences) throws AdjustException {
		BlockPointcut tmp = new BlockPointcut(true);
		configureAnchoredPointcut(tmp, className, anchor, null, occurrences);
		return tmp;
	}
	
	@Override
	public IClassPointcut getClassPointcut(String className) throws AdjustException {
		// Defaults to the first occurrence of the class.
		return getClassPointcut(className, "1");
	}
	
	@Override
	public IClassPointcut getClassPointcut(String className, String occurrences) throws AdjustException {
		ClassPointcut tmp;
		// Only names ending in '$' followed by digits count as anonymous. "app.Main$2" gets an
		// AnonymousClassPointcut, while "app.Main$Inner" and "app.Main" get a plain ClassPointcut.
		if(className.matches(".*\\$[0-9]+$")) {//If Anonymous class!!!
			tmp = new AnonymousClassPointcut(injector, projectPath);
		} else {
			tmp = new ClassPointcut(injector, projectPath);
		}
		tmp.setUnitAndClassName(className);
		// The occurrence string is one-based and stored zero-based: "1" becomes 0 and "3" becomes
		// 2. Text that is not an integer makes Integer.parseInt throw NumberFormatException
		// instead of AdjustException.
		tmp.setOccurrence(Integer.parseInt(occurrences) - 1);
		return tmp;
	}
	
	@Override
	public IMethodPointcut getConstructorPointcut(String className, String functionNamePattern) throws AdjustException {
		return getConstructorPointcut(className, functionNamePattern, "1");
	}

	@Override
	public IMethodPointcut getConstructorPointcut(String className, String functionNamePattern, String occurrences) throws AdjustException {
		// Occurrences are set before parseMethodSignature, so they are already in place when
		// validateExists runs inside that call.
		MethodPointcut tmp = new MethodPointcut();
		tmp.setPointcutConstructorCheck(MethodPointcut.ConstructorCheck.YES);
		tmp.setPointcutOccurrences(occurrences);
		parseMethodSignature(tmp, className, functionNamePattern);
		return tmp;
	}

	@Override
	public IMethodPointcut getConstructorPointcut(String className, String[] parameterTypes) throws AdjustException {
		// No function name is given, so the constructor is picked by its parameter types alone,
		// and no occurrence is set.
		MethodPointcut tmp = new MethodPointcut();
		tmp.setPointcutConstructorCheck(MethodPointcut.ConstructorCheck.YES);
		configureMethodPointcut(tmp, className, null, parameterTypes);
		return tmp;
	}
	
	@Override
	public IConditionalStatementPointcut getDoStatementPointcut(String className, String functionNamePattern, String expressionLhsPattern, String occurrences) throws AdjustException {
		DoStatementPointcut tmp = new DoStatementPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionLhsPattern, occurrences);
		return tmp;
	}

	@Override
	public IConditionalStatementPointcut getDoStatementPointcut(String className, String functionName, String[] parameterTypes, String expressionLhsPattern, String occurrences) throws AdjustException {
		DoStatementPointcut tmp = new DoStatementPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionLhsPattern, occurrences);
		return tmp;
	}

	@Override
	public IConditionalStatementPointcut getDoStatementPointcutAnchored(String className, String anchor, String expressionLhsPattern, String occurrences) throws AdjustException {
		DoStatementPointcut tmp = new DoStatementPointcut();
		configureAnchoredPointcut(tmp, className, anchor, expressionLhsPattern, occurrences);
		return tmp;
	}
	
	/**
	 * Expression pointcuts have only the signature and parameter-type forms; this class offers no
	 * anchored variant for them.
	 */
	@Override
	public IExpressionPointcut getExpressionPointcut(String className, String functionNamePattern, String expressionLhsPattern, String occurrences) throws AdjustException {
		ExpressionPointcut tmp = new ExpressionPointcut(true);
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionLhsPattern, occurrences);
		return tmp;
	}

	@Override
	public IExpressionPointcut getExpressionPointcut(String className, String functionName, String[] parameterTypes, String expressionLhsPattern, String occurrences) throws AdjustException {
		ExpressionPointcut tmp = new ExpressionPointcut(true);
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionLhsPattern, occurrences);
		return tmp;
	}
	
	/**
	 * Variable references come back typed as IExpressionPointcut, the same interface
	 * getExpressionPointcut returns.
	 */
	@Override
	public IExpressionPointcut getVariableReferencePointcut(String className, String functionNamePattern, String expressionLhsPattern, String occurrences) throws AdjustException {
		VariableReferencePointcut tmp = new VariableReferencePointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionLhsPattern, occurrences);
		return tmp;
	}

	@Override
	public IExpressionPointcut getVariableReferencePointcut(String className, String functionName, String[] parameterTypes, String expressionLhsPattern, String occurrences) throws AdjustException {
		VariableReferencePointcut tmp = new VariableReferencePointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionLhsPattern, occurrences);
		return tmp;
	}

	@Override
	public IExpressionPointcut getVariableReferencePointcutAnchored(String className, String anchor, String expressionLhsPattern, String occurrences) throws AdjustException {
		VariableReferencePointcut tmp = new VariableReferencePointcut();
		configureAnchoredPointcut(tmp, className, anchor, expressionLhsPattern, occurrences);
		return tmp;
	}
	
	@Override
	public IVariableDeclarationPointcut getFieldDeclarationPointcut(String className, String fieldNamePattern) throws AdjustException {
		// Defaults to the first matching field.
		return getFieldDeclarationPointcut(className, fieldNamePattern, "1");
	}

	@Override
	public IVariableDeclarationPointcut getFieldDeclarationPointcut(String className, String fieldNamePattern, String occurrences) throws AdjustException {
		FieldDeclarationPointcut tmp = new FieldDeclarationPointcut();
		// The class is always taken at its first occurrence through the one-argument
		// getClassPointcut; the occurrences argument goes to the field pointcut, not to the class.
		tmp.setPointcutParent((ClassPointcut)getClassPointcut(className));
		tmp.setPointcutExtraInfo(fieldNamePattern);
		tmp.setPointcutOccurrences(occurrences);
		tmp.validateExists();
		return tmp;
	}
	
	@Override
	public IAssignmentPointcut getAssignmentPointcut(String className, String functionNamePattern, String expressionLhsPattern, String occurrences) throws AdjustException {
		AssignmentPointcut tmp = new AssignmentPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionLhsPattern, occurrences);
		return tmp;
	}

	@Override
	public IAssignmentPointcut getAssignmentPointcut(String className, String functionName, String[] parameterTypes, String expressionLhsPattern, String occurrences) throws AdjustException {
		AssignmentPointcut tmp = new AssignmentPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionLhsPattern, occurrences);
		return tmp;
	}

	@Override
	public IAssignmentPointcut getAssignmentPointcutAnchored(String className, String anchor, String expressionLhsPattern, String occurrences) throws AdjustException {
		AssignmentPointcut tmp = new AssignmentPointcut();
		configureAnchoredPointcut(tmp, className, anchor, expressionLhsPattern, occurrences);
		return tmp;
	}
		
	@Override
	public IForStatementPointcut getForStatementPointcut(String className, String functionNamePattern, String expressionConditionPattern, String occurrences) throws AdjustException {
		ForStatementPointcut tmp = new ForStatementPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IForStatementPointcut getForStatementPointcut(String className, String functionName, String[] parameterTypes, String expressionConditionPattern, String occurrences) throws AdjustException {
		ForStatementPointcut tmp = new ForStatementPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IForStatementPointcut getForStatementPointcutAnchored(String className, String anchor, String expressionConditionPattern, String occurrences) throws AdjustException {
		ForStatementPointcut tmp = new ForStatementPointcut();
		configureAnchoredPointcut(tmp, className, anchor, expressionConditionPattern, occurrences);
		return tmp;
	}
	
	@Override
	public IIfStatementPointcut getIfStatementPointcut(String className, String functionNamePattern, String expressionConditionPattern, String occurrences) throws AdjustException {
		IfStatementPointcut tmp = new IfStatementPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IIfStatementPointcut getIfStatementPointcut(String className, String functionName, String[] parameterTypes, String expressionConditionPattern, String occurrences) throws AdjustException {
		IfStatementPointcut tmp = new IfStatementPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IIfStatementPointcut getIfStatementPointcutAnchored(String className, String anchor, String expressionConditionPattern, String occurrences) throws AdjustException {
		IfStatementPointcut tmp = new IfStatementPointcut();
		configureAnchoredPointcut(tmp, className, anchor, expressionConditionPattern, occurrences);
		return tmp;
	}
	
	/**
	 * declarationPattern becomes the extra info of the local declaration pointcut.
	 */
	@Override
	public ILocalVariableDeclarationPointcut getLocalDeclarationPointcut(String className, String functionNamePattern, String declarationPattern, String occurrences) throws AdjustException {
		LocalVariableDeclarationPointcut tmp = new LocalVariableDeclarationPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, declarationPattern, occurrences);
		return tmp;
	}

	@Override
	public ILocalVariableDeclarationPointcut getLocalDeclarationPointcut(String className, String functionName, String[] parameterTypes, String declarationPattern, String occurrences) throws AdjustException {
		LocalVariableDeclarationPointcut tmp = new LocalVariableDeclarationPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, declarationPattern, occurrences);
		return tmp;
	}

	@Override
	public ILocalVariableDeclarationPointcut getLocalDeclarationPointcutAnchored(String className, String anchor, String declarationPattern, String occurrences) throws AdjustException {
		LocalVariableDeclarationPointcut tmp = new LocalVariableDeclarationPointcut();
		configureAnchoredPointcut(tmp, className, anchor, declarationPattern, occurrences);
		return tmp;
	}
	
	/**
	 * parameterPattern is passed as the method call pointcut's extra info.
	 */
	@Override
	public IMethodCallPointcut getMethodCallPointcut(String className, String functionNamePattern, String parameterPattern, String occurrences) throws AdjustException {
		MethodCallPointcut tmp = new MethodCallPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, parameterPattern, occurrences);
		return tmp;
	}

	@Override
	public IMethodCallPointcut getMethodCallPointcut(String className, String functionName, String[] parameterTypes, String parameterPattern, String occurrences) throws AdjustException {
		MethodCallPointcut tmp = new MethodCallPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, parameterPattern, occurrences);
		return tmp;
	}

	@Override
	public IMethodCallPointcut getMethodCallPointcutAnchored(String className, String anchor, String parameterPattern, String occurrences) throws AdjustException {
		MethodCallPointcut tmp = new MethodCallPointcut();
		configureAnchoredPointcut(tmp, className, anchor, parameterPattern, occurrences);
		return tmp;
	}
	
	@Override
	public IMethodPointcut getMethodPointcut(String className, String functionNamePattern) throws AdjustException {
		// Defaults to occurrence "1".
		return getMethodPointcut(className, functionNamePattern, "1");
	}

	@Override
	public IMethodPointcut getMethodPointcut(String className, String functionNamePattern, String occurrences) throws AdjustException {
		MethodPointcut tmp = new MethodPointcut();
		// NO leaves constructors out of the lookup, the counterpart of the YES used by
		// getConstructorPointcut; the signature-based statement pointcuts use DONT_CARE instead.
		tmp.setPointcutConstructorCheck(MethodPointcut.ConstructorCheck.NO);
		tmp.setPointcutOccurrences(occurrences);
		parseMethodSignature(tmp, className, functionNamePattern);
		return tmp;
	}

	@Override
	public IMethodPointcut getMethodPointcut(String className, String functionName, String[] parameterTypes) throws AdjustException {
		MethodPointcut tmp = new MethodPointcut();
		tmp.setPointcutConstructorCheck(MethodPointcut.ConstructorCheck.NO);
		configureMethodPointcut(tmp, className, functionName, parameterTypes);
		return tmp;
	}
	
	/**
	 * The arrayType argument is handed on unchanged as extra info, exactly as for the new-array
	 * family.
	 */
	@Override
	public IMethodCallPointcut getNewCallPointcut(String className, String functionNamePattern, String arrayType, String occurrences) throws AdjustException {
		NewCallPointcut tmp = new NewCallPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, arrayType, occurrences);
		return tmp;
	}

	@Override
	public IMethodCallPointcut getNewCallPointcut(String className, String functionName, String[] parameterTypes, String arrayType, String occurrences) throws AdjustException {
		NewCallPointcut tmp = new NewCallPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, arrayType, occurrences);
		return tmp;
	}

	@Override
	public IMethodCallPointcut getNewCallPointcutAnchored(String className, String anchor, String arrayType, String occurrences) throws AdjustException {
		NewCallPointcut tmp = new NewCallPointcut();
		configureAnchoredPointcut(tmp, className, anchor, arrayType, occurrences);
		return tmp;
	}
	
	/**
	 * Returns the static project pointcut, which belongs to whichever instance was constructed
	 * last, not necessarily this one.
	 */
	@Override
	public IProjectPointcut getProjectPointcut() throws AdjustException {
		return ppc;
	}
	
	@Override
	public IStatementPointcut getStatementPointcut(String className, String functionNamePattern, String expressionConditionPattern, String occurrences) throws AdjustException {
		StatementPointcut tmp = new StatementPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IStatementPointcut getStatementPointcut(String className, String functionName, String[] parameterTypes, String expressionConditionPattern, String occurrences) throws AdjustException {
		StatementPointcut tmp = new StatementPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IStatementPointcut getStatementPointcutAnchored(String className, String anchor, String expressionConditionPattern, String occurrences) throws AdjustException {
		StatementPointcut tmp = new StatementPointcut();
		configureAnchoredPointcut(tmp, className, anchor, expressionConditionPattern, occurrences);
		return tmp;
	}
	
	@Override
	public ISwitchStatementPointcut getSwitchStatementPointcut(String className, String functionNamePattern, String expressionConditionPattern, String occurrences) throws AdjustException {
		SwitchStatementPointcut tmp = new SwitchStatementPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public ISwitchStatementPointcut getSwitchStatementPointcut(String className, String functionName, String[] parameterTypes, String expressionConditionPattern, String occurrences) throws AdjustException {
		SwitchStatementPointcut tmp = new SwitchStatementPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public ISwitchStatementPointcut getSwitchStatementPointcutAnchored(String className, String anchor, String expressionConditionPattern, String occurrences) throws AdjustException {
		SwitchStatementPointcut tmp = new SwitchStatementPointcut();
		configureAnchoredPointcut(tmp, className, anchor, expressionConditionPattern, occurrences);
		return tmp;
	}
	
	@Override
	public IMethodCallPointcut getConstructorInvocationPointcut(String className, String functionNamePattern) throws AdjustException {
		ConstructorInvocationPointcut tmp = new ConstructorInvocationPointcut();
		MethodPointcut tmpParent = new MethodPointcut();
		tmpParent.setPointcutConstructorCheck(MethodPointcut.ConstructorCheck.YES);
		parseMethodSignature(tmpParent, className, functionNamePattern);
		tmp.setPointcutParent(tmpParent);
		tmp.validateExists();
		return tmp;
	}

	@Override
	public IMethodCallPointcut getConstructorInvocationPointcut(String className, String[] parameterTypes) throws AdjustException {
		ConstructorInvocationPointcut tmp = new ConstructorInvocationPointcut();
		MethodPointcut tmpParent = new MethodPointcut();
		tmpParent.setPointcutConstructorCheck(MethodPointcut.ConstructorCheck.YES);
		// The constructor is looked up under the simple class name as its function name.
		String simpleName = className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
		// simpleName is the text after the later of the last '.' and the last '$'.
		// "app.Outer$Inner" gives "Inner", and "Main" keeps the whole string because max(-1, -1) +
		// 1 is 0.
		configureMethodPointcut(tmpParent, className, simpleName, parameterTypes);
		tmp.setPointcutParent(tmpParent);
		tmp.validateExists();
		return tmp;
	}
	
	/**
	 * Synchronized blocks are returned as IConditionalStatementPointcut, the same interface as the
	 * do and while pointcuts.
	 */
	@Override
	public IConditionalStatementPointcut getSynchronizedStatementPointcut(String className, String functionNamePattern, String expressionConditionPattern, String occurrences) throws AdjustException {
		SynchronizedStatementPointcut tmp = new SynchronizedStatementPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IConditionalStatementPointcut getSynchronizedStatementPointcut(String className, String functionName, String[] parameterTypes, String expressionConditionPattern, String occurrences) throws AdjustException {
		SynchronizedStatementPointcut tmp = new SynchronizedStatementPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IConditionalStatementPointcut getSynchronizedStatementPointcutAnchored(String className, String anchor, String expressionConditionPattern, String occurrences) throws AdjustException {
		SynchronizedStatementPointcut tmp = new SynchronizedStatementPointcut();
		configureAnchoredPointcut(tmp, className, anchor, expressionConditionPattern, occurrences);
		return tmp;
	}
	
	/**
	 * Try statements take no pattern, so null goes in as extra info.
	 */
	@Override
	public ITryStatementPointcut getTryStatementPointcut(String className, String functionNamePattern, String occurrences) throws AdjustException {
		TryStatementPointcut tmp = new TryStatementPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, null, occurrences);
		return tmp;
	}
	
	@Override
	public ITryStatementPointcut getTryStatementPointcut(String className, String functionName, String[] parameterTypes, String occurrences) throws AdjustException {
		TryStatementPointcut tmp = new TryStatementPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, null, occurrences);
		return tmp;
	}
	
	@Override
	public ITryStatementPointcut getTryStatementPointcutAnchored(String className, String anchor, String occurrences) throws AdjustException {
		TryStatementPointcut tmp = new TryStatementPointcut();
		configureAnchoredPointcut(tmp, className, anchor, null, occurrences);
		return tmp;
	}
	
	@Override
	public IConditionalStatementPointcut getWhileStatementPointcut(String className, String functionNamePattern, String expressionConditionPattern, String occurrences) throws AdjustException {
		WhileStatementPointcut tmp = new WhileStatementPointcut();
		configureSpecifiedPointcut(tmp, className, functionNamePattern, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IConditionalStatementPointcut getWhileStatementPointcut(String className, String functionName, String[] parameterTypes, String expressionConditionPattern, String occurrences) throws AdjustException {
		WhileStatementPointcut tmp = new WhileStatementPointcut();
		configureSpecifiedPointcutWithParams(tmp, className, functionName, parameterTypes, expressionConditionPattern, occurrences);
		return tmp;
	}

	@Override
	public IConditionalStatementPointcut getWhileStatementPointcutAnchored(String className, String anchor, String expressionConditionPattern, String occurrences) throws AdjustException {
		WhileStatementPointcut tmp = new WhileStatementPointcut();
		configureAnchoredPointcut(tmp, className, anchor, expressionConditionPattern, occurrences);
		return tmp;
	}
	
	/**
	 * Removes the first standalone match of tokenPattern from the signature and records the result
	 * in tokens. The pattern text is recorded when it is found and "" when it is not; nothing is
	 * recorded when tokens is null. Adding an entry either way keeps each modifier at a fixed
	 * position in the list.
	 */
	private String extractToken(String tokenPattern, String rawSignatureCopy, ArrayList<String> tokens) {
		Pattern pattern = Pattern.compile(buildTokenPattern(tokenPattern));
		Matcher tmpMatcher = pattern.matcher(rawSignatureCopy);
		if (tmpMatcher.find()) {
			if(tokens != null) {
				// The pattern itself is stored, not the matched text. An access modifier is
				// therefore recorded as "(private|protected|public)" whichever keyword matched.
				tokens.add(tokenPattern);
			}
			// At the start of the string, the token and its trailing space are dropped. Elsewhere
			// the match is cut but its last character, a whitespace, is kept so the neighbouring
			// words stay apart. With "static", "public static void f()" becomes "public void f()"
			// and "static void f()" becomes "void f()".
			if(tmpMatcher.start() == 0) {
				rawSignatureCopy = rawSignatureCopy.substring(tmpMatcher.end());
			} else {
				rawSignatureCopy = rawSignatureCopy.substring(0, tmpMatcher.start()) + rawSignatureCopy.substring(tmpMatcher.end() - 1);
			}
		} else if(tokens != null) {
			tokens.add("");
		}
		return rawSignatureCopy;
	}

	/**
	 * Matches the token either surrounded by whitespace or followed by whitespace. A token at the
	 * very end of the string, with nothing after it, is not found.
	 */
	private static String buildTokenPattern(String tokenPattern) {
		return "(\\s" + tokenPattern + "\\s)|(" + tokenPattern + "\\s)";
	}
	
	@Override
	public void saveAll() throws AdjustException {
		// Saves with diff creation turned on.
		saveAll(true);
	}
	
	@Override
	public void saveAll(boolean createDiffs) throws AdjustException {
		// Delegates to the Injector shared with this instance's class pointcuts.
		injector.saveAll(createDiffs);
	}

	/**
	 * Splits a signature into an eleven-entry token list with fixed positions. Position 0 is
	 * "java", 1 the throws list or "", 2 to 6 static, synchronized, abstract, final and native,
	 * and 7 the access modifier. Positions 8 to 10 hold the return type or null, the name, and the
	 * parameter list with its parentheses. Only positions 8 to 10 reach the pointcut. The parent
	 * class pointcut is set first and validateExists runs last.
	 */
	private void parseMethodSignature(MethodPointcut methodPointcut, String className, String functionNamePattern) throws AdjustException {
		methodPointcut.setPointcutParent((ClassPointcut)getClassPointcut(className));
		String rawSignatureCopy = functionNamePattern;
		ArrayList<String> tokens = new ArrayList<String>();
		// For a null or blank pattern the list stays empty, so the return type, name and parameter
		// setters are skipped and only validateExists runs.
		if(functionNamePattern == null || functionNamePattern.trim().equals("")){
			//Matches all possible methods => tokens remains empty
		} else {
			rawSignatureCopy = rawSignatureCopy.trim();
			//java
			tokens.add("java");
			//throws exceptions
			Pattern pattern = Pattern.compile(buildTokenPattern("throws"));
			Matcher matcher = pattern.matcher(rawSignatureCopy);
			// Everything after " throws " is kept as one string, e.g. "IOException, SQLException",
			// and the signature is cut off at the keyword's leading space. For "public static
			// int[] sum(int a, int b) throws IOException" this leaves "public static int[] sum(int
			// a, int b)".
			if(matcher.find()){
				String exceptions = rawSignatureCopy.substring(matcher.end());
				tokens.add(exceptions);
				rawSignatureCopy = rawSignatureCopy.substring(0, matcher.start());
			} else {
				tokens.add("");
			}
			rawSignatureCopy = extractToken("static", rawSignatureCopy, tokens);
			rawSignatureCopy = extractToken("synchronized", rawSignatureCopy, tokens);
			rawSignatureCopy = extractToken("abstract", rawSignatureCopy, tokens);
			rawSignatureCopy = extractToken("final", rawSignatureCopy, tokens);
			rawSignatureCopy = extractToken("native", rawSignatureCopy, tokens);
			// strictfp is stripped but not recorded as a token
			rawSignatureCopy = extractToken("strictfp", rawSignatureCopy, null);
			String accessModifiers = "(private|protected|public)";
			rawSignatureCopy = extractToken(accessModifiers, rawSignatureCopy, tokens);
			// The rest is either return type + function name + input parameters, or function name + input parameters
			pattern = Pattern.compile("^\\s*((?:\\w|\\.)+(?:\\s*\\[\\s*\\])*\\s+)?(\\w+)\\s*(\\(.*\\))$");
			Matcher tmpMatcher = pattern.matcher(rawSignatureCopy);
			if(tmpMatcher.matches()) {
				MatchResult result = tmpMatcher.toMatchResult();
				String tmp;
				// Each group is trimmed. A missing return type is added as null so the name still
				// lands at position 9.
				for(int i = 1; i <= result.groupCount(); i++) {
					if((tmp = result.group(i)) != null){
						tmp = tmp.trim();
					}
					tokens.add(tmp);
				}
			} else {
				// The message ends with the signature as the caller gave it, before trimming or
				// token removal.
				throw new AdjustException(Messages.getString("ASTAdjustment.invalidMethodSignature") + functionNamePattern);
			}
		}
		if(!tokens.isEmpty()) {
			methodPointcut.setPointcutFunctionReturnType(tokens.get(8));
			methodPointcut.setPointcutFunctionName(tokens.get(9));
			methodPointcut.setPointcutFunctionParameters(tokens.get(10));
		}
		methodPointcut.validateExists();
	}

	/**
	 * Sets the same parent and runs the same final validation as parseMethodSignature, but the
	 * name and parameter type array are set directly with no parsing, and no return type is set.
	 */
	private void configureMethodPointcut(MethodPointcut pointcut, String className, String functionNamePattern, String[] parameterTypes) throws AdjustException {
		pointcut.setPointcutParent((ClassPointcut)getClassPointcut(className));
		pointcut.setPointcutFunctionName(functionNamePattern);
		pointcut.setPointcutFunctionParameters(parameterTypes);
		pointcut.validateExists();
	}
	
	/**
	 * A null pattern attaches the pointcut straight to the class with search-all on. A blank one,
	 * such as "" or "  ", also attaches to the class but with search-all off. Otherwise the
	 * signature is parsed into a method pointcut using DONT_CARE, so a constructor or a plain
	 * method can be the parent. Extra info and occurrences are set before validateExists, which
	 * runs last.
	 */
	private void configureSpecifiedPointcut(MethodSpecifiedPointcut specifiedPointcut, String className, String functionNamePattern, String extraInfo, String occurrences)
			throws AdjustException {
		if(functionNamePattern == null || functionNamePattern.trim().equals("")) {
			specifiedPointcut.setPointcutParent((ClassPointcut)getClassPointcut(className));
			specifiedPointcut.setPointcutSearchAll(functionNamePattern == null);
		} else {
			MethodPointcut tmpMethodPointcut = new MethodPointcut();
			tmpMethodPointcut.setPointcutConstructorCheck(MethodPointcut.ConstructorCheck.DONT_CARE);
			parseMethodSignature(tmpMethodPointcut, className, functionNamePattern);
			specifiedPointcut.setPointcutParent(tmpMethodPointcut);
		}
		specifiedPointcut.setPointcutExtraInfo(extraInfo);
		specifiedPointcut.setPointcutOccurrences(occurrences);
		specifiedPointcut.validateExists();
	}
	
	/**
	 * Works like configureSpecifiedPointcut, except that the parent method is chosen by name and
	 * parameter type array through configureMethodPointcut, with the same null versus blank split
	 * for search-all.
	 */
	private void configureSpecifiedPointcutWithParams(MethodSpecifiedPointcut specifiedPointcut, String className, String functionName, String[] parameterTypes, String extraInfo, String occurrences)
			throws AdjustException {
		if(functionName == null || functionName.trim().equals("")) {
			specifiedPointcut.setPointcutParent((ClassPointcut)getClassPointcut(className));
			specifiedPointcut.setPointcutSearchAll(functionName == null);
		} else {
			MethodPointcut tmpMethodPointcut = new MethodPointcut();
			tmpMethodPointcut.setPointcutConstructorCheck(MethodPointcut.ConstructorCheck.DONT_CARE);
			configureMethodPointcut(tmpMethodPointcut, className, functionName, parameterTypes);
			specifiedPointcut.setPointcutParent(tmpMethodPointcut);
		}
		specifiedPointcut.setPointcutExtraInfo(extraInfo);
		specifiedPointcut.setPointcutOccurrences(occurrences);
		specifiedPointcut.validateExists();
	}

	/**
	 * Anchored pointcuts always hang off the class and no method pointcut is built; validateExists
	 * runs after every setter.
	 */
	private void configureAnchoredPointcut(MethodSpecifiedPointcut anchoredPointcut, String className, String anchor, String extraInfo, String occurrences)
			throws AdjustException {
		anchoredPointcut.setPointcutParent((ClassPointcut)getClassPointcut(className));
		anchoredPointcut.setAnchor(anchor);
		anchoredPointcut.setPointcutOccurrences(occurrences);
		anchoredPointcut.setPointcutExtraInfo(extraInfo);
		anchoredPointcut.validateExists();
	}
	
	@Override
	public Map<String, List<WeavedSourceChange>> getWeavedSourceChanges() {
		return injector.getWeavedSourceChanges();
	}
	
	@Override
	public void clearWeavedSourceChanges() {
		// Both the recorded changes and their buffer are cleared through the Injector's getters.
		injector.getWeavedSourceChanges().clear();
		injector.getWeavedSourceChangesBuffer().clear();
	}
	
	@Override
	public String getRewrittenDoc() {
		return injector.getRewrittenDoc();
	}
}
