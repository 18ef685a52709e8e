/*
 * Syncs the keyword modifiers and annotations of a current field, method, type or variable
 * declaration with the visited one. Each visit method compares the two modifier flag masks. On a
 * mismatch it first records a CHANGED_MODIFIERS diff, whose data are the added and removed
 * keywords formatted as IAdjustment constants and whose position is the text span of the visited
 * modifiers. It then replaces the whole current modifier list, annotations included, with copies
 * of the visited list. When the masks match, neither the diff tree nor the node changes.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * Compares a pair of IExtendedModifier.
 * 
 * Handles changes on annotations/modifiers.
 * 
 */
public class ModifiersDiffVisitor extends AbstractASTDiffVisitor {

	public ModifiersDiffVisitor(ASTNode targetVisitor, String targetContent,
			String currentContent) {
		super(targetVisitor, targetContent, currentContent);
	}

	@Override
	public boolean visit(FieldDeclaration fieldDeclaration) {
		// getModifiers() returns a flag mask built only from keyword modifiers. So public static
		// against private static differs, while keyword order and annotations play no part in this
		// test.
		FieldDeclaration currentFieldDeclaration = (FieldDeclaration) currentNode;

		// Test if they have different modifiers/annotations
		if (currentFieldDeclaration.getModifiers() != fieldDeclaration
				.getModifiers()) {

			// Add diff
			addModifierDiff(currentFieldDeclaration.modifiers(),
					fieldDeclaration.modifiers(), fieldDeclaration);

			// Replace modifiers
			copyModifiers(currentFieldDeclaration.modifiers(),
					fieldDeclaration.modifiers(),
					currentFieldDeclaration.getAST());
		}

		return false;

	}

	@Override
	public boolean visit(MethodDeclaration methodDeclaration) {
		MethodDeclaration currentMethodDeclaration = (MethodDeclaration) currentNode;

		// Test if they have different modifiers/annotations
		if (currentMethodDeclaration.getModifiers() != methodDeclaration
				.getModifiers()) {

			// Add diff
			addModifierDiff(currentMethodDeclaration.modifiers(),
					methodDeclaration.modifiers(), methodDeclaration);

			// Replace modifiers
			copyModifiers(currentMethodDeclaration.modifiers(),
					methodDeclaration.modifiers(),
					currentMethodDeclaration.getAST());
		}

		return false;
	}

	@Override
	public boolean visit(TypeDeclaration typeDeclaration) {
		TypeDeclaration currentTypeDeclaration = (TypeDeclaration) currentNode;

		// Test if they have different modifiers/annotations
		if (currentTypeDeclaration.getModifiers() != typeDeclaration
				.getModifiers()) {

			// Add diff
			addModifierDiff(currentTypeDeclaration.modifiers(),
					typeDeclaration.modifiers(), typeDeclaration);

			// Replace modifiers
			copyModifiers(currentTypeDeclaration.modifiers(),
					typeDeclaration.modifiers(),
					currentTypeDeclaration.getAST());
		}

		return false;
	}

	@Override
	public boolean visit(VariableDeclarationStatement variableDeclaration) {
		VariableDeclarationStatement currentVariableDeclaration = (VariableDeclarationStatement) currentNode;

		// Test if they have different modifiers/annotations
		if (currentVariableDeclaration.getModifiers() != variableDeclaration
				.getModifiers()) {

			// Add diff
			addModifierDiff(currentVariableDeclaration.modifiers(),
					variableDeclaration.modifiers(), variableDeclaration);

			// Replace modifiers
			copyModifiers(currentVariableDeclaration.modifiers(),
					variableDeclaration.modifiers(),
					currentVariableDeclaration.getAST());
		}

		return false;
	}

	@Override
	public boolean visit(SingleVariableDeclaration variableDeclaration) {
		SingleVariableDeclaration currentVariableDeclaration = (SingleVariableDeclaration) currentNode;

		// Test if they have different modifiers/annotations
		if (currentVariableDeclaration.getModifiers() != variableDeclaration
				.getModifiers()) {

			// Add diff
			addModifierDiff(currentVariableDeclaration.modifiers(),
					variableDeclaration.modifiers(), variableDeclaration);

			// Replace modifiers
			copyModifiers(currentVariableDeclaration.modifiers(),
					variableDeclaration.modifiers(),
					currentVariableDeclaration.getAST());
		}

		return false;
	}

	// Computes the differences between two extended modifiers
	private void addModifierDiff(List<IExtendedModifier> currentModifiers,
			List<IExtendedModifier> newModifiers, ASTNode newNode) {

		// Convert current & new nodes to maps
		Map<String, ASTNode> currentModifiersMap = mapModifiersByKeyword(currentModifiers);
		// Only keyword Modifier entries are mapped, keyed by their text such as public.
		// Annotations never enter either map, so they appear in neither keyword list.
		Map<String, ASTNode> newModifiersMap = mapModifiersByKeyword(newModifiers);

		// Find added and deleted keywords
		@SuppressWarnings("unchecked")
		List<String> addedModifiers = new ArrayList<String>(
				CollectionUtils.subtract((Collection) newModifiersMap.keySet(),
						(Collection) currentModifiersMap.keySet()));
		// Keywords present in the current list but not in the visited one. With a current public
		// static and a visited private static, the added list is [private] and this one is
		// [public].
		@SuppressWarnings("unchecked")
		List<String> deletedModifiers = new ArrayList<String>(
				CollectionUtils.subtract((Collection) currentModifiersMap.keySet(),
						(Collection) newModifiersMap.keySet()));

		// Format them as "IAdjustment.KEYWORD1 | IAdjustment.KEYWORD2"
		String added = formatAdjustments(addedModifiers);
		// An empty list formats to IAdjustment.NONE, so dropping final without adding anything
		// gives added = IAdjustment.NONE.
		String deleted = formatAdjustments(deletedModifiers);

		// Find the modifier range covering everything
		int[] modifierSpan = getModifierSpan(newModifiersMap);

		// No modifiers -> start position
		if (modifierSpan == null) {
			// When the visited node has no keyword modifiers, the diff is anchored at the node's
			// own start position with zero length.
			modifierSpan = new int[2];
			modifierSpan[0] = newNode.getStartPosition();
			modifierSpan[1] = 0;
		}

		// Add diff
		diffTree.addDiff(new Diff(modifierSpan[0], modifierSpan[1],
				copyAtSamePath(currentNode), DiffTypeEnum.CHANGED_MODIFIERS,
				new String[] { added, deleted }));
	}

	// Replaces the current node modifiers with new.
	@SuppressWarnings("unchecked")
	private static void copyModifiers(List<IExtendedModifier> originList,
			List<IExtendedModifier> source, AST ast) {

		// Clear current list
		originList.clear();

		// Copy all new
		for (IExtendedModifier iextModifier : source) {
			// Modifier and Annotation are the two kinds of IExtendedModifier in the JDT DOM. Each
			// entry is copied into the current AST in source order, refilling the list cleared
			// above.
			if (iextModifier instanceof Modifier) {
				originList.add((Modifier) ASTNode.copySubtree(ast,
						(Modifier) iextModifier));
			} else {
				originList.add((Annotation) ASTNode.copySubtree(ast,
						(Annotation) iextModifier));
			}
		}
	}

	// Maps IModifiers by its  keyword
	private static Map<String, ASTNode> mapModifiersByKeyword(
			List<IExtendedModifier> modifierList) {
		Map<String, ASTNode> modifierMap = new HashMap<String, ASTNode>();
		for (IExtendedModifier iextModifier : modifierList) {
			if (iextModifier.isModifier()) {
				Modifier modifier = (Modifier) iextModifier;
				// A repeated keyword overwrites the earlier entry, so only its last occurrence is
				// kept.
				modifierMap.put(modifier.getKeyword().toString(), modifier);
			}
		}
		return modifierMap;
	}

	// Returns the keywords as IAdjustment constants joined with " | "
	private static String formatAdjustments(List<String> adjustments) {
		String res = "";
		if (!adjustments.isEmpty()) {
			for (String string : adjustments) {
				// Each keyword is upper-cased and prefixed, and the trailing three-character
				// separator is cut afterwards. For example, [static, final] gives
				// IAdjustment.STATIC | IAdjustment.FINAL, in list order, which comes from a
				// HashMap key set.
				res = res + "IAdjustment." + string.toUpperCase() + " | ";
			}
			res = res.substring(0, res.length() - 3);
		} else {
			res = "IAdjustment.NONE";
		}
		return res;
	}

	// Returns the start postion of the first modifier and 
	// the length of all the modifiers together
	private static int[] getModifierSpan(Map<String, ASTNode> modifierMap) {
		if (modifierMap == null || modifierMap.isEmpty()) {
			// A null return tells the caller to fall back to the node's start position.
			return null;
		}

		int[] starts = new int[modifierMap.size()];
		ASTNode modifier;

		// Iterate all modifiers
		int i = 0;
		int length = 0;
		// The loop gathers each start position and sums the lengths. Map order does not matter,
		// because only the smallest start and the total length are used.
		for (Map.Entry<String, ASTNode> entry : modifierMap.entrySet()) {
			modifier = null;
			modifier = entry.getValue();
			starts[i++] = modifier.getStartPosition();
			length += modifier.getLength();
		}

		// One separator character is assumed between neighbouring keywords. For example, public at
		// 10 (length 6) and static at 17 (length 6) give 12 + 1 = 13, so the span [10, 13] covers
		// public static.
		length = length + (modifierMap.size() - 1);

		// NumberUtils.min picks the smallest start, which is the offset of the first keyword in
		// the visited source.
		return new int[] { (int) NumberUtils.min(starts), length };
	}

}
