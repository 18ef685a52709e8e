package com.bralatro.jal.inline.astdiff;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Diffs} is a container for {@link IDiff}
 * 
 */
public class Diffs {

  private Diffs parent;
  private List<IDiff> diffList;

  /**
   * Create a new Diffs container.
   * 
   * @param parent may be <code>null</code> if this is the outermost
   */
  public Diffs(Diffs parent) {
    this.parent = parent;
    this.diffList = new ArrayList<IDiff>();
  }

  /**
   * Add a new {@link IDiff}
   * 
   * @param diff
   */
  public void addDiff(IDiff diff) {
    diffList.add(diff);
  }

  /**
   * Add multiple new {@link IDiff}
   * 
   * @param diffs
   */
  public void addDiffs(List<IDiff> diffs) {
    // Appends the caller's list as it is; null throws.
    diffList.addAll(diffs);
  }

  /**
   * @return the diffs
   */
  public List<IDiff> getDiffList() {
    return diffList;
  }

  /**
   * @return the parent, may be <code>null</code> if this is the outermost
   */
  public Diffs getParent() {
    return parent;
  }

  /**
   * Promote diffList to Parent (some kind of flatting)
   */
  public void promote() {
    // Copies the diffs into the parent but keeps them here too; at the outermost level this does
    // nothing.
    if (parent != null) parent.addDiffs(diffList);
  }

}
