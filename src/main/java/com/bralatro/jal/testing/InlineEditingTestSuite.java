/*
 * Gathers the AST diff, advice and woven source change test classes into one JUnit suite, which
 * main runs with the text test runner.
 */
package com.bralatro.jal.testing;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class InlineEditingTestSuite {
	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.addTestSuite(TestASTDiff.class);
		suite.addTestSuite(TestAdvices.class);
		suite.addTestSuite(TestWeavedSourceChanges.class);
    	return suite;
    }
	
	public static void main(String[] args) {
        TestRunner.run(suite());
    }
}
