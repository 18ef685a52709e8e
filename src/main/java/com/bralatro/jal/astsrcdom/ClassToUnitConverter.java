/*
 * Keeps one process-wide map from class names to unit names, created on the first getInstance
 * call. resetInstance drops the singleton, so the next getInstance starts with an empty map. The
 * map is a Hashtable, so a null class name or unit name passed to put, get or remove throws
 * NullPointerException.
 */
package com.bralatro.jal.astsrcdom;

import java.util.Hashtable;

public class ClassToUnitConverter {
  private Hashtable<String, String> entries;
  private static ClassToUnitConverter instance = null;

  private ClassToUnitConverter() {
    this.entries = new Hashtable<String, String>();
  }

  public static ClassToUnitConverter getInstance() {
    if (instance == null) {
      instance = new ClassToUnitConverter();
    }
    return instance;
  }

  public static void resetInstance() {
    instance = null;
  }

  public void addEntry(String className, String unitName) {
    this.entries.put(className, unitName);
  }

  public void removeEntry(String className) {
    this.entries.remove(className);
  }

  public String getUnitName(String className) {
    return this.entries.get(className);
  }

  public String[] getUnitList() {
    // Several classes can map to the same unit, so this array may contain duplicates. Its order
    // follows Hashtable iteration, not insertion.
    return (String[]) this.entries.values().toArray(new String[0]);
  }

  public String[] getClassList() {
    return (String[]) this.entries.keySet().toArray(new String[0]);
  }

}
