package com.bralatro.jal.utilimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astpointcutimpl.AnonymousClassPointcut;
import com.bralatro.jal.astpointcutimpl.ClassPointcut;
import com.bralatro.jal.astpointcutimpl.MethodPointcut;
import com.bralatro.jal.astpointcutimpl.ParentedPointcut;
import com.bralatro.jal.astpointcutimpl.SingleVariableDeclarationPointcut;
import com.bralatro.jal.astpointcutimpl.VariableDeclarationPointcut;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IClassPointcut;
import com.bralatro.jal.pointcut.IDeclarationPointcut;
import com.bralatro.jal.pointcut.IPointcut;
import com.bralatro.jal.util.PointcutInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Internal implementation class. For end users use {@link PointcutInfo}.
 */
public class PointcutInfoImpl implements PointcutInfo {
	/**
	 * Returns the declared methods of the class matching the pointcut on which
	 * it was applied.
	 * <p>
	 * Note that methods inherited from super-classes are not included in the
	 * list returned.
	 * 
	 * @throws AdjustException
	 */
	public String[] getMethods(IClassPointcut pointcut) throws AdjustException {
		// Passing false selects ordinary methods; abstract methods are always left out by
		// collectNames.
		return collectNames(pointcut, false);
	}

	/**
	 * Returns the declared constructors of the class matching the pointcut on
	 * which it was applied.
	 * 
	 * @throws AdjustException
	 */
	public String[] getConstructors(IClassPointcut pointcut)
			throws AdjustException {
		return collectNames(pointcut, true);
	}

	/**
	 * Collects the names of the non-abstract methods or constructors (depending
	 * on the value of the second parameter) from a {@link ClassPointcut}.
	 * 
	 * @param pointcut
	 * @param constructors
	 *            get constructors.
	 * @return a string array containing the names of the methods or
	 *         constructors of the matching type.
	 * @throws AdjustException
	 */
	private static String[] collectNames(IClassPointcut pointcut,
			boolean constructors) throws AdjustException {
		// Only ClassPointcut exposes the AST nodes used below; any other IClassPointcut is
		// rejected before loadEngine is called.
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}

		ClassPointcut cpc = (ClassPointcut) pointcut;
		// The engine must be loaded before getMethodNodes, which reads the matched declarations.
		cpc.loadEngine();

		MethodDeclaration[] methods = cpc.getMethodNodes(false);

		ArrayList methodNames = new ArrayList(methods.length);

		for (int i = 0; i < methods.length; ++i) {
			// Abstract declarations are skipped, and the isConstructor test splits methods from
			// constructors with one flag. Overloads each add their name, so duplicates are kept.
			if ((methods[i].getModifiers() & Modifier.ABSTRACT) == 0 && 
					methods[i].isConstructor() == constructors) {
				methodNames.add(methods[i].getName().getIdentifier());
			}
		}
		
		// An empty class yields an empty array, never null.
		methodNames.trimToSize();

		return (String[]) methodNames.toArray(new String[0]);
	}

	/**
	 * Returns the signatures (in byte format) of the method formal parameters
	 * in the exact order they are declared. Primitive types are coded using
	 * single upper-case letters, as follows:
	 * 
	 * <pre>
	 * byte     B       
	 * char     C
	 * double   D
	 * float    F
	 * int      I
	 * long     J
	 * short    S
	 * boolean  Z
	 * void     V
	 * </pre>
	 * 
	 * <p>
	 * Class types are represented by the letter "L", followed by the
	 * fully-qualified name of the class with "/" as separator, followed by a
	 * semi-colon.
	 * 
	 * <p>
	 * Array types are represented by a left square bracket, followed by the
	 * array type.
	 * 
	 * <p>
	 * Examples:
	 * 
	 * <pre>
	 *                int insert(java.lang.String s, int i) -&gt; "(Ljava/lang/String;I)I" 
	 *                byte[] hashCode() -&gt; "()[B"
	 * </pre>
	 * 
	 * @throws AdjustException
	 */
	public String[] getMethodSignaturesByteMode(IClassPointcut pointcut)
			throws AdjustException {
		// Each entry is a full descriptor, parameters plus return type, e.g.
		// "(Ljava/lang/String;I)I" for int insert(String s, int i).
		return collectByteSignatures(pointcut, false);
	}

	/**
	 * Returns the signatures (in byte format) of the constructor formal
	 * parameters in the exact order they are declared. (see also
	 * {@link PointcutInfo#getMethodSignaturesByteMode(IClassPointcut)})
	 * 
	 * @throws AdjustException
	 */
	public String[] getConstructorSignaturesByteMode(IClassPointcut pointcut)
			throws AdjustException {
		return collectByteSignatures(pointcut, true);
	}

	/**
	 * Collects the non-abstract method or constructor (depending on the value
	 * of the second parameter) signatures from the passed class matching
	 * pointcut. Each signature is a {@link String} representation of the
	 * method's formal parameters in byte format.
	 * 
	 * @param pointcut
	 * @param constructors
	 *            get constructors.
	 * @return a {@link String} array containing the list of formal parameters
	 *         in byte code format of each method or constructor of the
	 *         matching class.
	 * @throws AdjustException
	 * @see #getMethodSignaturesByteMode(IClassPointcut)
	 */
	private String[] collectByteSignatures(IClassPointcut pointcut, boolean constructors)
			throws AdjustException {
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}

		ClassPointcut cpc = (ClassPointcut) pointcut;
		cpc.loadEngine();

		MethodDeclaration[] methods = cpc.getMethodNodes(false);

		ArrayList methodArgs = new ArrayList(methods.length);

		for (int i = 0; i < methods.length; ++i) {
			if (methods[i].isConstructor() == constructors &&
					(methods[i].getModifiers() & Modifier.ABSTRACT) == 0) {
				List args = methods[i].parameters();

				// For a method with parameters (String, int[]) returning void, this builds
				// "(Ljava/lang/String;[I)V".
				StringBuffer methodSignature = new StringBuffer("("); //$NON-NLS-1$

				for (int j = 0; j < args.size(); ++j) {
					SingleVariableDeclaration arg = (SingleVariableDeclaration) args
							.get(j);
					ITypeBinding resolvedBinding = null;
					// Binding resolution can throw when the AST was parsed without bindings; the
					// exception is swallowed so that both failures reach the same AdjustException
					// below.
					try {
						resolvedBinding = arg.getType().resolveBinding();
					} catch (Exception e) {
					}
					if (resolvedBinding == null) {
						throw new AdjustException(
								Messages.getString("PointcutInfoImpl.errorMethodBindings") + methods[i].getName()); //$NON-NLS-1$
					}
					// Extra dimensions come from C-style declarations such as "int a[]"; the
					// binding of the type node is just int, so brackets go first. For "int a[][]"
					// this gives "[[I".
					if(arg.getExtraDimensions() > 0) {
						for (int k = 0; k < arg.getExtraDimensions(); k++) {
							methodSignature.append("["); //$NON-NLS-1$
						}
					}
					if (arg.isVarargs()) {
						methodSignature.append("["); //$NON-NLS-1$
					}
					this.appendTypeDescriptor(resolvedBinding, methodSignature);
				}

				methodSignature.append(")"); //$NON-NLS-1$
				// A constructor has no return type node, so its descriptor ends at ")", e.g. "(I)"
				// rather than "(I)V".
				if (methods[i].getReturnType2() != null) {
					if(methods[i].getReturnType2().resolveBinding() == null) {
						throw new AdjustException(Messages.getString("PointcutInfoImpl.errorMethodBindings")); //$NON-NLS-1$
					}
					this.appendTypeDescriptor(methods[i].getReturnType2().resolveBinding(), methodSignature);
				}
				methodArgs.add(methodSignature.toString());
			}
		}
		
		methodArgs.trimToSize();

		return (String[]) methodArgs.toArray(new String[0]);
	}

	/**
	 * Appends a single JVM-style descriptor for the binding; arrays recurse on their element type.
	 */
	private void appendTypeDescriptor(ITypeBinding resolvedBinding, StringBuffer methodSignature) {
		if(resolvedBinding.isPrimitive()) {
			// A primitive name outside this list appends nothing, leaving a short descriptor.
			String typeName = resolvedBinding.getName();
			if(typeName.equals("int")) { //$NON-NLS-1$
				methodSignature.append("I"); //$NON-NLS-1$
			}
			else if(typeName.equals("boolean")) { //$NON-NLS-1$
				methodSignature.append("Z"); //$NON-NLS-1$
			}
			else if(typeName.equals("char")) { //$NON-NLS-1$
				methodSignature.append("C"); //$NON-NLS-1$
			}
			else if(typeName.equals("byte")) { //$NON-NLS-1$
				methodSignature.append("B"); //$NON-NLS-1$
			}
			else if(typeName.equals("short")) { //$NON-NLS-1$
				methodSignature.append("S"); //$NON-NLS-1$
			}
			else if(typeName.equals("long")) {
				methodSignature.append("J"); //$NON-NLS-1$
			}
			else if(typeName.equals("double")) { //$NON-NLS-1$
				methodSignature.append("D"); //$NON-NLS-1$
			}
			else if(typeName.equals("float")) { //$NON-NLS-1$
				methodSignature.append("F"); //$NON-NLS-1$
			}
			else if(typeName.equals("void")) { //$NON-NLS-1$
				methodSignature.append("V"); //$NON-NLS-1$
			}
		}
		else if(resolvedBinding.isArray()) {
			// getDimensions counts every bracket, so String[][] gives "[[" followed by
			// "Ljava/lang/String;".
			for(int i =0; i<resolvedBinding.getDimensions(); i++) {
				methodSignature.append("["); //$NON-NLS-1$
			}
			this.appendTypeDescriptor(resolvedBinding.getElementType(), methodSignature);
		}
		else {
			methodSignature.append("L"); //$NON-NLS-1$
			String typeName = resolvedBinding.getErasure().getQualifiedName();
			// Generic types are erased; nested types keep their binding's qualified name with only "<>" removed
			// and dots made slashes, so java.util.Map.Entry becomes "Ljava/util/Map/Entry;", not
			// the "$" form a class file uses.
			typeName = typeName.replace("<>", ""); //$NON-NLS-1$ //$NON-NLS-2$
			typeName = typeName.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			methodSignature.append(typeName);
			methodSignature.append(";"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the signatures (as an array of {@link String}) of the class'
	 * declared non-abstract methods matching the passed pointcut.
	 * 
	 * @param pointcut
	 *            matching class pointcut.
	 * @return a two-dimensional {@link String} array, where the first index is
	 *         for method index and the second for the parameter type index.
	 * @throws AdjustException
	 * @see #getMethodSignaturesByteMode(IClassPointcut)
	 */
	public String[][] getMethodSignatures(IClassPointcut pointcut)
			throws AdjustException {
		// Each row holds the qualified parameter type names of one non-abstract method, in
		// declaration order.
		return collectParameterTypes(pointcut, false);
	}

	/**
	 * Returns the signatures (as an array of {@link String}) of the class'
	 * declared constructors matching the passed pointcut.
	 * 
	 * @param pointcut
	 *            matching class pointcut.
	 * @return a two-dimensional {@link String} array, where the first index is
	 *         for constructor index and the second for the parameter type
	 *         index.
	 * @throws AdjustException
	 * @see #getMethodSignaturesByteMode(IClassPointcut)
	 */
	public String[][] getConstructorSignatures(IClassPointcut pointcut)
			throws AdjustException {
		return collectParameterTypes(pointcut, true);
	}

	/**
	 * Collects the parameter types of the non-abstract methods or constructors
	 * depending on the value of the final parameter.
	 * 
	 * @param pointcut
	 * @param constructors
	 *            get constructors.
	 * @return a two-dimensional {@link String} array, where the first index is
	 *         for method index and the second for the parameter type index.
	 * @throws AdjustException
	 */
	private static String[][] collectParameterTypes(IClassPointcut pointcut,
			boolean constructors) throws AdjustException {
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}

		ClassPointcut cpc = (ClassPointcut) pointcut;
		cpc.loadEngine();

		MethodDeclaration[] methods = cpc.getMethodNodes(false);

		ArrayList methodSignatures = new ArrayList(methods.length);

		for (int i = 0; i < methods.length; ++i) {
			if (methods[i].isConstructor() == constructors &&
					(methods[i].getModifiers() & Modifier.ABSTRACT) == 0) {
				List args = methods[i].parameters();
				// A method with no parameters adds an empty row, so row count always equals the
				// number of selected methods.
				String[] argsArray = new String[args.size()];

				for (int j = 0; j < args.size(); ++j) {
					SingleVariableDeclaration arg = (SingleVariableDeclaration) args
							.get(j);

					ITypeBinding resolvedBinding = null;
					try {
						resolvedBinding = arg.getType().resolveBinding();
					} catch (Exception e) {
					}
					if (resolvedBinding == null) {
						throw new AdjustException(Messages.getString("PointcutInfoImpl.errorMethodBindings") + methods[i].getName()); //$NON-NLS-1$
					}
					// Parameter names here use dotted names and "[]" suffixes, e.g.
					// "java.lang.String[]", unlike the byte form.
					argsArray[j] = resolvedBinding.getQualifiedName();
					argsArray[j] = argsArray[j].replace("<>", ""); //$NON-NLS-1$ //$NON-NLS-2$
					// C-style brackets are added after the name: "String s[]" gives
					// "java.lang.String[]".
					if(arg.getExtraDimensions() > 0) {
						for (int k = 0; k < arg.getExtraDimensions(); k++) {
							argsArray[j] += "[]"; //$NON-NLS-1$
						}
					}
				}

				methodSignatures.add(argsArray);
			}
		}
		
		methodSignatures.trimToSize();

		return (String[][]) methodSignatures.toArray(new String[0][]);
	}

	/**
	 * Collects the return types of the methods from a {@link ClassPointcut}.
	 * 
	 * @param pointcut
	 * @return a string array containing the return types of the methods of the matching type.
	 * @throws AdjustException
	 */
	public String[] getMethodTypes(IClassPointcut pointcut) throws AdjustException {
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}

		ClassPointcut cpc = (ClassPointcut) pointcut;
		cpc.loadEngine();

		MethodDeclaration[] methods = cpc.getMethodNodes(false);

		ArrayList list = new ArrayList(methods.length);

		for (int i = 0; i < methods.length; ++i) {
			// Constructors and abstract methods are skipped, so indexes line up with getMethods
			// and getMethodSignatures.
			if (methods[i].isConstructor() == true) {
				continue;
			}else if((methods[i].getModifiers() & Modifier.ABSTRACT) != 0) {
				continue;
			}
			Type returnType = methods[i].getReturnType2();
			if(returnType != null) {
				// Unlike the other collectors, the binding is not null-checked; when it cannot be
				// resolved this line fails with a NullPointerException, not an AdjustException.
				list.add(returnType.resolveBinding().getQualifiedName());
			}
			else {
				// Only constructors lack a return type node, and those are already skipped, so
				// this branch is a fallback.
				list.add("void"); //$NON-NLS-1$
			}
		}

		return (String[]) list.toArray(new String[0]);
	}
	
	/**
	 * Returns the declared fields of the class matching the pointcut on
	 * which it was applied.
	 * 
	 * @throws AdjustException
	 */
	public String[] getFields(IClassPointcut pointcut)
			throws AdjustException {
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}

		ClassPointcut cpc = (ClassPointcut) pointcut;
		cpc.loadEngine();

		List fieldNames = new ArrayList();		
		
		// get declared field nodes
		FieldDeclaration[] fields = cpc.getFieldNodes(false);
		
		//get field names
		for (int i = 0, n = fields.length; i < n; i++) {
			// One declaration such as "int a, b;" holds several fragments, and each becomes its
			// own name.
			List declarations = fields[i].fragments();
			
			for(int j = 0; j < declarations.size(); j++) {
				VariableDeclarationFragment fr = (VariableDeclarationFragment) declarations.get(j);
				fieldNames.add(fr.getName().getIdentifier());
			}

		}
		
		String[] fieldNamesArray = (String[]) fieldNames.toArray(new String[0]);
		
		return fieldNamesArray;
	}

	/**
	 * Returns the implemented interfaces of the class matching the pointcut on
	 * which it was applied.
	 * 
	 * @throws AdjustException
	 */
	public String[] getInterfaces(IClassPointcut pointcut)
			throws AdjustException {
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}

		// An anonymous class has no TypeDeclaration, so the cast below would fail; it is refused
		// up front.
		if (pointcut instanceof AnonymousClassPointcut) {
			throw new AdjustException(Messages
					.getString("AnonymousClassPointcut.notSupported")); //$NON-NLS-1$
		}

		ClassPointcut cpc = (ClassPointcut) pointcut;
		cpc.loadEngine();

		// Only the first match is read; if the pointcut matches several types the rest are
		// ignored.
		TypeDeclaration interfacesFullPaths = (TypeDeclaration) cpc.getMatches(
				false).get(0);

		List types = interfacesFullPaths.superInterfaceTypes();

		String[] interfaces = new String[types.size()];

		for (int i = 0; i < interfaces.length; ++i) {
			Type t = (Type) types.get(i);
			ITypeBinding resolvedBinding = null;
			try {
				resolvedBinding = t.resolveBinding();
			} catch (Exception e) {
			}
			if (resolvedBinding == null) {
				throw new AdjustException(
						Messages.getString("PointcutInfoImpl.errorBindings")); //$NON-NLS-1$
			}
			interfaces[i] = resolvedBinding.getQualifiedName();
		}

		return interfaces;
	}

	/**
	 * Returns an array of the imports used by the {@link ClassPointcut}
	 * 
	 * @throws AdjustException
	 */
	public String[] getImports(IClassPointcut pointcut)
			throws AdjustException {
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}

		ClassPointcut cpc = (ClassPointcut) pointcut;
		cpc.loadEngine();

		// Imports and package come from the compilation unit that holds the first match.
		CompilationUnit cu = (CompilationUnit) ((ASTNode) cpc.getMatches(false).get(0))
				.getRoot();

		List imports = cu.imports();

		String[] importsArray = new String[imports.size()];

		int i = 0;

		for (Iterator it = imports.iterator(); it.hasNext(); i++) {
			ImportDeclaration stm = (ImportDeclaration) it.next();
			String name = stm.getName().getFullyQualifiedName();
			// On-demand imports store only the package name in the AST, so ".*" is put back.
			if (stm.isOnDemand() == true) {
				name += ".*"; //$NON-NLS-1$
			}
			importsArray[i] = name;
		}

		return importsArray;
	}

	/**
	 * Returns the package that the {@link ClassPointcut} is in
	 * 
	 * @throws AdjustException
	 */
	public String getPackageName(IClassPointcut pointcut)
			throws AdjustException {
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}

		ClassPointcut cpc = (ClassPointcut) pointcut;
		cpc.loadEngine();

		CompilationUnit cu = (CompilationUnit) ((ASTNode) cpc.getMatches(false).get(0))
				.getRoot();

		// The default package has no declaration and gives "", never null.
		Name packg = cu.getPackage() == null ? null : cu.getPackage().getName();

		if (packg == null) {
			return ""; //$NON-NLS-1$
		} else {
			return packg.toString();
		}
	}

	/**
	 * Utility method to get the full name of the SuperClass of the passed
	 * {@link IClassPointcut}. 
	 * 
	 * @see ClassPointcut#getSuperClass()
	 * @throws AdjustException
	 * @return null if has no SuperClass.
	 */
	public String getSuperClass(IClassPointcut pointcut)
			throws AdjustException {
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}
		return ((ClassPointcut) pointcut).getSuperClass();
	}

	/**
	 * Utility method to get the a list of the SuperClasses of the passed
	 * {@link IClassPointcut}. 
	 * @return an array of the superClass names
	 * @throws AdjustException
	 * @see ClassPointcut#getSuperClasses()
	 */
	public String[] getSuperClasses(IClassPointcut pointcut)
			throws AdjustException {
		if(!(pointcut instanceof ClassPointcut)) 
			throw new AdjustException(Messages
					.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		
		return ((ClassPointcut)pointcut).getSuperClasses().toArray(new String[0]);
	}

	/**
	 * Utility method to check if the passed {@link IClassPointcut} is a subclass of
	 * the passed class name
	 * 
	 * @return true if the passed {@link IClassPointcut} is a subclass of the passed
	 *         class name.
	 * @throws AdjustException
	 */
	public boolean isSubclassOf(IClassPointcut pointcut, String className)
			throws AdjustException {
		if (!(pointcut instanceof ClassPointcut)) {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidCPC")); //$NON-NLS-1$
		}
		return ((ClassPointcut) pointcut).isSubClassOf(className);
	}

	/**
	 * returns an array of strings of the current occurrences of the
	 * {@link IPointcut}
	 * 
	 * @param pointcut
	 * @throws AdjustException
	 */
	public String[] getMatches(IPointcut pointcut)
			throws AdjustException {
		 ArrayList matchesList = new ArrayList();
		 // ParentedPointcut is tested first; each occurrence adds its node's source text, in
		 // iteration order.
		 if(pointcut instanceof ParentedPointcut) {
			ParentedPointcut ppc = (ParentedPointcut) pointcut;
			ppc.validateExists();
			for(ASTNode node : ppc.getOccurenceIterator(false)) {
				matchesList.add(node.toString());
			}
		}
		else if(pointcut instanceof ClassPointcut) {
			ClassPointcut cpc = (ClassPointcut) pointcut;
			cpc.loadEngine();
			// A class pointcut reports only its first match.
			ASTNode match = (ASTNode) cpc.getMatches(false).get(0);
			matchesList.add(match.toString());
		}
		else {
			throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidPC")); //$NON-NLS-1$
		}		

		return (String[]) matchesList.toArray(new String[0]);
	}

	/**
	 * Returns an integer that corresponds to the modifiers.
	 * 
	 * @param pointcut
	 *            Only {@link ClassPointcut}, {@link MethodPointcut},
	 *            {@link VariableDeclarationPointcut},
	 *            {@link SingleVariableDeclarationPointcut} are supported.
	 *            
	 * @return If passed pointcut is a {@link ClassPointcut}, it will return an array of one integer for the class matching
	 *          the pointcut. If passed pointcut is a
	 *         {@link ParentedPointcut}, it will return an array of integers,
	 *         exactly one integer for every occurrence matched by the pointcut in the order they appear.
	 *         
	 * @throws AdjustException
	 */
	public Integer[] getModifiers(IDeclarationPointcut pointcut) throws AdjustException {
		if(pointcut instanceof ClassPointcut) {
			ClassPointcut cpc = (ClassPointcut) pointcut;
			cpc.loadEngine();			
			ASTNode match = (ASTNode) cpc.getMatches(false).get(0);
			return new Integer[]{cpc.getModifiers(match)};
		}
		else if(pointcut instanceof VariableDeclarationPointcut || 
				pointcut instanceof SingleVariableDeclarationPointcut ||
				pointcut instanceof MethodPointcut) {
			// All three accepted kinds are ParentedPointcut subtypes, so this cast cannot fail.
			ParentedPointcut ppc = (ParentedPointcut) pointcut;
			ppc.validateExists();
			ArrayList modList = new ArrayList();
			for(ASTNode match : ppc.getOccurenceIterator(false)) {
				// The instanceof chain picks the right getModifiers, as each subtype defines its
				// own.
				if(pointcut instanceof VariableDeclarationPointcut) {
					modList.add(((VariableDeclarationPointcut)pointcut).getModifiers(match));
				}
				else if(pointcut instanceof SingleVariableDeclarationPointcut) {
					modList.add(((SingleVariableDeclarationPointcut)pointcut).getModifiers(match));
				}
				else if(pointcut instanceof MethodPointcut) {
					modList.add(((MethodPointcut)pointcut).getModifiers(match));
				}
			}
			return (Integer[]) modList.toArray(new Integer[0]);
		}
		// Any other declaration pointcut, or null, ends here.
		throw new AdjustException(Messages.getString("PointcutInfoImpl.invalidDPC")); //$NON-NLS-1$
	}
}
