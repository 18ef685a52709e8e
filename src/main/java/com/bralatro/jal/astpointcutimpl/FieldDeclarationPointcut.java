/*
 * Changes, removes and replaces the fields whose declarator fragments match the pointcut's extra
 * info; when that is null, every fragment of every field matches. Each operation loads the unit,
 * walks the matched fragments and works in one of two modes. With stubLib false it edits the
 * loaded AST nodes directly. With stubLib true it records the same edits through the injector's
 * rewriter and registers new nodes with addWeavedSourceChange. Every pass ends by marking the unit
 * dirty for that mode.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.exceptions.AdjustException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

/**
 * Field declaration join points. 
 * The matching fields are taken from the parent <code>ClassPointcut</code>.
 *
 */
public class FieldDeclarationPointcut extends VariableDeclarationPointcut 
{
	@Override
	protected final void applyTypeChange (String newType, int newAccessLevels, 
			 int clearAccessLevels, boolean stubLib) throws AdjustException
	{	
		String qualifiedType;
		
		injector.load (unitName);
		
		for (final ASTNode node : getOccurenceIterator (stubLib))
		{
			final FieldDeclaration decl;
			final VariableDeclarationFragment frag;
			final Type resolvedType;

			// Every occurrence is a fragment produced by getMatches, so its parent is the
			// FieldDeclaration that holds it.
			decl = (FieldDeclaration) (frag = (VariableDeclarationFragment)node).getParent ();
			qualifiedType = null;
			// qualifiedType stays null exactly when no new type was given, and the split branch
			// below tests it instead of resolvedType.
			resolvedType = (newType != null ? 
								resolveType (frag.getAST (), 
										(qualifiedType = newType)) :
								null);
			if (stubLib && newType != null)
				injector.addWeavedSourceChange (resolvedType,
											anchor);
			
			// List rewrite of the declaration's modifiers, used to clear them as
			// needed
			final ListRewrite listRewrite = !stubLib ? null :
					injector.getRewriter().getListRewrite (decl, 
														 FieldDeclaration.MODIFIERS2_PROPERTY);

			// A declaration with one fragment is edited in place. With no new type only its
			// modifiers are reset; with a new type only its type node is replaced.
			if (decl.fragments ().size () == 1)
			{	
				if (resolvedType == null)
				{	
					if (stubLib)
					{
						// In rewriter mode every existing modifier is first queued for removal,
						// and the same list rewrite is then handed to setModifiers. In direct mode
						// null is passed instead.
						for (final IExtendedModifier mod : 
								((List<IExtendedModifier>)decl.modifiers ()))
							listRewrite.remove ((ASTNode)mod, null);	
						
						injector.setModifiers (decl.getAST (), decl.getModifiers (),
									decl.modifiers (), newAccessLevels, clearAccessLevels,
									listRewrite, anchor, frag.getName ());
					}
					else
					{
						injector.setModifiers (decl.getAST (),
									decl.getModifiers (),
									decl.modifiers (), newAccessLevels, clearAccessLevels,
									null, anchor, frag.getName ());
					}
				}
				else
				{	
					if (!stubLib)
					{
						// Set the new type on the declaration
						decl.setType (resolvedType);
					}
					else
					{
						injector.getRewriter().set (decl,
											 FieldDeclaration.TYPE_PROPERTY,
											 resolvedType,
											 null);
					}
				}
			}
			else
			{	
				// A fragment that shares its declaration is split out, so its siblings keep the
				// old type and modifiers. For "int a, b;" with b matched and newType "long", the
				// original becomes "int a;" and "long b;" is appended at the end of the enclosing
				// body. In direct mode the fragment is detached first, because JDT will not give a
				// new parent to a node that still has one.
				if (!stubLib)
				{
					decl.fragments ().remove (frag);
				}
				else
				{
					injector.getRewriter()
						.getListRewrite (decl, 
								FieldDeclaration.FRAGMENTS_PROPERTY)
								.remove (frag, null);
				}
				final FieldDeclaration newDecl;
				
				newDecl = frag.getAST ().newFieldDeclaration (frag);
				if (qualifiedType == null)
				{
					// Copy the original declaration's type
					newDecl.setType ((Type) ASTNode.copySubtree (node.getAST (), 
							decl.getType  ()));
				}
				else
				{
					// Write resolved type
					newDecl.setType (resolvedType);
				}
				// Modifiers are read from the original declaration but written into newDecl. The
				// original keeps its modifiers for its remaining fragments.
				injector.setModifiers (node.getAST (),
										 decl.getModifiers (),
										 newDecl.modifiers (), 
										 newAccessLevels, 
										 clearAccessLevels, null, 
										 anchor, frag.getName ());
				// We add this field to the parent, no matter if only AST or CU
				final ASTNode owner = decl.getParent ();
				
				// The enclosing body is either a named type declaration or is treated as an
				// anonymous class body.
				if (owner instanceof TypeDeclaration)
				{	
					if (!stubLib)
						((TypeDeclaration)owner).bodyDeclarations ().add (newDecl);
					else
						injector.getRewriter ()
						.getListRewrite (owner, 
								TypeDeclaration.BODY_DECLARATIONS_PROPERTY)
								.insertLast (newDecl, null);
				}
				else
				{
					if (!stubLib)
						((AnonymousClassDeclaration)owner)
							.bodyDeclarations ().add (newDecl);
					else
						injector.getRewriter ()
						.getListRewrite (owner, 
								AnonymousClassDeclaration
								.BODY_DECLARATIONS_PROPERTY)
								.insertLast (newDecl, null);
				}
			}
			// Brackets written after the name belong to the fragment, so they are cleared once a
			// new type is set. For example, "int x[];" given type "String" becomes "String x;"
			// rather than "String x[];".
			if (newType != null)
			{	
				// Reset the extra array dimensions
				if (!stubLib)
				{
					frag.setExtraDimensions (0);
				}
				else
				{
					injector.getRewriter ()
						.set (frag, VariableDeclarationFragment
								.EXTRA_DIMENSIONS_PROPERTY,
								0, null);
				}
			}
		}
		injector.setDirty (unitName, stubLib);
	}

	/**
	 * The direct pass runs first and its failures propagate. A failure in the following rewriter
	 * pass is only logged.
	 */
	@Override
	public void stub () throws AdjustException
	{
		stub(false);
		
		try 
		{
			stub(true);
		}
		catch (Exception e)
		{
			this.injector.logHighlightingError(e);
		}
	}
	
	/**
	 * If the matched fragment is the declaration's only one, the whole declaration leaves its
	 * enclosing body; otherwise just the fragment is removed.
	 */
	public void stub (boolean stubLib) throws AdjustException
	{
		injector.load (unitName);
		
		for (final ASTNode node : getOccurenceIterator (stubLib))
		{
			final FieldDeclaration fd;
			final VariableDeclarationFragment vdf;
			
			fd = (FieldDeclaration) ((vdf = (VariableDeclarationFragment)
					node).getParent ());
			// The fragment count is read per occurrence. Take "int a, b;" with both matched: in
			// direct mode a goes first, and b's declaration, now holding one fragment, is then
			// removed whole. In rewriter mode the AST keeps both fragments, so each is removed on
			// its own.
			if (fd.fragments ().size () == 1)
			{
				final ASTNode decl = fd.getParent ();

				// In rewriter mode the declaration is recorded as a woven change before its
				// removal is queued.
				if (stubLib)
					injector.addWeavedSourceChange (fd, null, 0, 0, true, anchor);

				if (decl instanceof TypeDeclaration)
				{	
					if (!stubLib)
					{
						((TypeDeclaration)decl).bodyDeclarations ().remove (fd);
					}
					else
					{
						injector.getRewriter ()
							.getListRewrite (decl, 
									TypeDeclaration.BODY_DECLARATIONS_PROPERTY)
								.remove (fd, null);
					}
				}
				else
				{
					if (!stubLib)
					{
						((AnonymousClassDeclaration)decl).bodyDeclarations ().
							remove (fd);
					}
					else
					{
						injector.getRewriter ()
							.getListRewrite (decl, 
									AnonymousClassDeclaration.BODY_DECLARATIONS_PROPERTY)
								.remove (fd, null);
						
					}
				}
			}
			else
			{	
				if (!stubLib)
				{
					fd.fragments ().remove (vdf);
				}
				else
				{
					injector.addWeavedSourceChange (vdf, null, 0, 0, true,
							anchor);
					injector.getRewriter ().getListRewrite (fd, 
							FieldDeclaration.FRAGMENTS_PROPERTY).remove (vdf, null);
				}
			}
		}
		injector.setDirty (unitName, stubLib);
	}

	
	/**
	 * n is a matched fragment, so the result is the declaration's modifiers, which all its
	 * fragments share.
	 */
	@Override
	public int getModifiers (ASTNode n) throws AdjustException
	{
		return ((FieldDeclaration)n.getParent ()).getModifiers ();
	}
	
	
	/**
	 * A null extraInfo matches every fragment of every field the parent ClassPointcut supplies,
	 * and name matches are exact. A declaration such as "int a, b;" yields one match per fragment.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected List<ASTNode> getMatches (boolean stubLib) throws AdjustException
	{	
		((ClassPointcut)parent).loadEngine();
		
		final ArrayList<ASTNode> matches = new ArrayList<ASTNode>();
		// The parent must be a ClassPointcut. Its engine is loaded before its field nodes for this
		// mode are fetched.
		final FieldDeclaration[] fields = ((ClassPointcut)parent).getFieldNodes (stubLib);
		
		for (FieldDeclaration fieldDecl : fields)
		{
			final List<VariableDeclarationFragment> l = fieldDecl.fragments ();
			
			for (final VariableDeclarationFragment vdf : l)
			{
				// SimpleName.toString gives the bare identifier, so this is an exact name
				// comparison.
				if (this.extraInfo == null || vdf.getName ().toString ().equals (this.extraInfo))
				{
					matches.add (vdf);
				}
			}
		}
		return matches;
	}
	
	/**
	 * Unlike stub(), a failure in the rewriter pass is not caught here.
	 */
	@Override
	public void replace (String s) throws AdjustException
	{
		applyReplace (s, false);
		applyReplace (s, true);
	}
	
	/**
	 * Replaces each matched field with a field built from the first statement of s after macro
	 * expansion. That statement must be a local variable declaration. An empty block or any other
	 * first statement leaves the field as it is, and later statements are ignored. For example,
	 * "private long count = 0;" yields a private long field count.
	 */
	@SuppressWarnings("unchecked")
	private void applyReplace (String s, boolean stubLib) throws AdjustException
	{	
		VariableDeclarationStatement vds;
		// Declarations already handled in this pass; the list starts empty for each mode.
		final List<ASTNode> replaced = new ArrayList<ASTNode> ();
		
		injector.load (unitName);
		
		for (final ASTNode occurrence : getOccurenceIterator (stubLib))
		{	
			ASTNode node = occurrence;
			
			// Is it a fragment within a field declaration?
			if (node instanceof VariableDeclarationFragment && 
					node.getParent () != null && node.getParent () instanceof FieldDeclaration)
				node = node.getParent ();

			// Several matched fragments can share one declaration, which is replaced only once.
			if (replaced.contains (node))
				continue;
			replaced.add (node);

			final IAdvice advice = AdviceFactory.getStringAdvice (expandMacros(node, s, 0));
			final Block block = advice.getAdviceBlock ();
			
			vds = null;
			
			if (!block.statements ().isEmpty ())
			{
				final ASTNode firstStatement = (ASTNode)block.statements ().get (0);
				
				if (firstStatement instanceof VariableDeclarationStatement)
				{
					vds = (VariableDeclarationStatement)firstStatement;
				
					final TypeDeclaration parent;
					final List<VariableDeclarationFragment> frags;
					
					parent = (TypeDeclaration)node.getParent ();
					if (!(frags = vds.fragments ()).isEmpty ())
					{
						final FieldDeclaration fd;
					
						// newFieldDeclaration needs one fragment, so a copy of the first is
						// passed. The list is then cleared and refilled with copies of all
						// fragments in order. Every node is copied into the field's AST because
						// the parsed statement belongs to another AST.
						fd = 
							parent.getAST ().newFieldDeclaration (
									(VariableDeclarationFragment)ASTNode.copySubtree (
											parent.getAST (),
											frags.get (0)));
						fd.fragments ().clear ();
						for (final VariableDeclarationFragment f : frags)
							fd.fragments ().add (ASTNode.copySubtree(
									parent.getAST (), f));
						for (final Modifier m : (List<Modifier>)vds.modifiers ())
							fd.modifiers ().add (ASTNode.copySubtree(
									parent.getAST (), m));
						fd.setType ((Type) ASTNode.copySubtree(
								parent.getAST (), vds.getType ()));
						if (!stubLib)
						{
							// The new field takes the old one's index in the body, which keeps
							// member order.
							parent.bodyDeclarations ()
							.set (parent.bodyDeclarations ().indexOf
									(node), fd);
						}
						else
						{
							injector.getRewriter ().getListRewrite (
									parent, TypeDeclaration
									.BODY_DECLARATIONS_PROPERTY)
									.replace (node, fd, null);
							injector.addWeavedSourceChange (
									fd,
									anchor);
						}
					}
				}
			}
		}
		injector.setDirty (unitName, stubLib);
	}
}
