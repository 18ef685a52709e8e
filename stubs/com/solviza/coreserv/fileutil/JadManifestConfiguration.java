/*
 * Stand-in for the product server's file utilities (not served by any registry): the type a JAD
 * descriptor implements.
 */
package com.solviza.coreserv.fileutil;

public interface JadManifestConfiguration {
}
