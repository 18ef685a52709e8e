/*
 * Base JUnit 3 test class that loads a source and a target Java file from the diff-pairs resource
 * folder, parses both into JDT syntax trees, and walks the target tree with an ASTDiffManager
 * built on the source tree to collect diffs. checkDiffs compares those diffs with expected rows,
 * checkAdvices turns them into advice sets and compares those, and checkForErrors expects the
 * diffing to throw a DiffException. Each check calls initDiffs first, which overwrites the shared
 * fields, so they always hold the most recent pair.
 */
package com.bralatro.jal.testing;

import com.bralatro.jal.ASTPlugin;
import com.bralatro.jal.inline.advice.GenerateAdviceRunnable;
import com.bralatro.jal.inline.advice.IAdvice;
import com.bralatro.jal.inline.advice.IAdviceSet;
import com.bralatro.jal.inline.astdiff.ASTDiffManager;
import com.bralatro.jal.inline.astdiff.DiffException;
import com.bralatro.jal.inline.astdiff.IDiff;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class BaseInlineEditingTest extends TestCase {	
	/**
	 * File names given to the helpers are relative to this folder, with ".java" appended, so "Foo"
	 * reads test-resources/diffpairs/Foo.java under the plugin installation path.
	 */
	public static final String DIFF_PAIRS_PATH = ASTPlugin.getDefault().getInstallationPath()
			 + File.separator + "test-resources" + File.separator + "diffpairs" + File.separator;
	
	private CompilationUnit sourceUnit;
	private CompilationUnit targetUnit;
	private ASTDiffManager diffManager;
	private List<IDiff> diffs;
	private List<IAdviceSet> adviceSets;
	
	public void initDiffs(final String source, final String target) throws Exception {
		sourceUnit = parse(source);
		targetUnit = parse(target);
		// Both files are read again as raw text for the manager, with the target text passed
		// before the source text.
		diffManager = new ASTDiffManager(sourceUnit, String.valueOf(readSource(target)), String.valueOf(readSource(source)));
		targetUnit.accept(diffManager);
		diffs = diffManager.getDiffs();
	}
	
	/**
	 * Each expected row is {diff type, value, node class} and matches the diff at the same index;
	 * a null row skips that diff, but still counts toward the required total.
	 */
	protected final void checkDiffs(final String source, final String target, final Object[] ... expected) throws Exception {
		initDiffs(source, target);
		assertTrue("No diffs found.", !diffs.isEmpty());
		
		// validate
		int n = expected.length;
		assertEquals("Wrong number of diffs found.", n, diffs.size());
		for(int i = 0; i < n; i++) {
			Object[] param = expected[i];
			if(param == null) {
				continue;
			}
			
			IDiff newDiff = diffs.get(i);
			assertEquals("Wrong diff type. (value: " + newDiff.getValue() + ", class: " + ((Object) newDiff.getNode()).getClass() + ")", param[0], newDiff.getType());
			// A String value must match both the class and the text, a null value expects a null
			// diff value, and any other value is treated as an Object[] and compared element by
			// element.
			if(param[1] instanceof String) {
				assertEquals("Wrong value type.", String.class, newDiff.getValue().getClass());
				assertEquals("Wrong diff value.", (String) param[1], (String) newDiff.getValue());
			} else if(param[1] == null) {
				assertEquals("Wrong diff value.", param[1], newDiff.getValue());				
			} else {
				boolean tmp = Arrays.equals((Object[]) param[1], (Object[]) newDiff.getValue());
				assertTrue("Wrong diff value: " + Arrays.toString((Object[]) newDiff.getValue()) + ", expected: " + 
						Arrays.toString((Object[]) param[1]), tmp);
			}
			assertEquals("Wrong node type.", param[2], ((Object) newDiff.getNode()).getClass());
		}
	}
	
	/**
	 * Each expected row stands for the advice set at the same index and holds one String[]
	 * {pointcut, modifier} per advice; a null row or entry skips that check, while its length
	 * still sets the advice count.
	 */
	protected final void checkAdvices(final String source, final String target, final Object[]... expected) throws Exception {
		// generate advices
		initDiffs(source, target);
		GenerateAdviceRunnable generateAdvices = new GenerateAdviceRunnable(diffs);
		generateAdvices.run();
		adviceSets = generateAdvices.getAdviceSets();
		assertTrue("No advices generated.", adviceSets != null && !adviceSets.isEmpty());
		
		// validate
		int n = expected.length;
		assertEquals("Wrong number of advice sets generated.", n, adviceSets.size());
		for(int i = 0; i < n; i++) {
			Object[] param = expected[i];
			if(param == null) {
				continue;
			}
			
			IAdviceSet adviceSet = adviceSets.get(i);
			int advCount = param.length;
			assertEquals("Wrong number of advices in advice set.", advCount, adviceSet.getAdvices().size());
			for(int j = 0; j < advCount; j++) {
				String[] value = (String[]) param[j];
				if(value == null) {
					continue;
				}
				IAdvice advice = (IAdvice) adviceSet.getAdvices().get(j);
				assertEquals("Wrong pointcut.", value[0], advice.getPointcut());
				assertEquals("Wrong modifier.", value[1], advice.getModifier());
			}
		}
	}
	
	public void checkForErrors(final String source, final String target) throws Exception {
		try {
			initDiffs(source, target);
			// Reached only if diffing succeeds; the empty catch makes a DiffException the passing
			// outcome.
			fail("No diff exception thrown for errors.");
		} catch(DiffException ex) {}
	}
	
	private CompilationUnit parse(final String filename) throws IOException {
		CompilationUnit inputUnit;
		char[] input = readSource(filename);
		
		// Parses at JLS3 with statement recovery and binding resolution turned on.
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setSource(input);
		parser.setStatementsRecovery(true);
		parser.setResolveBindings(true);
		inputUnit = (CompilationUnit) parser.createAST(null);
		// Requires the file's first top-level type to be a TypeDeclaration; its Javadoc is removed
		// from the tree.
		TypeDeclaration test = (TypeDeclaration) inputUnit.types().get(0);
		test.setJavadoc(null);
		
		return inputUnit;
	}
	
	private static char[] readSource(final String filename) throws IOException {
		char[] input;
		File srcFile = new File(DIFF_PAIRS_PATH + filename + ".java");
		FileInputStream reader = new FileInputStream(srcFile);
		// The buffer is sized from the file length, and the loop widens each byte to one char, so
		// the array has one char per byte.
		byte[] buffer = new byte[(int) srcFile.length()];
		reader.read(buffer);
		input = new char[buffer.length];
		int i = 0;
		for(byte s: buffer) {
			input[i++] = (char) s;
		}
		return input;
	}
}
