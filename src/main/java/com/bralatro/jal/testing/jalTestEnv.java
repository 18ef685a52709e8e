/*
 * Holds a static test switch, off by default, and an input path.
 */
package com.bralatro.jal.testing;

public class jalTestEnv 
{
	public static boolean testEnabled = false;
	public static String testInput = "D://src//core//jal_test//unittest-environment//original";
}
