/*
 * Turns a list of diffs into advice sets, one per distinct source start and length. For each diff
 * it runs ExtractPointcutRunnable on the diff's node and builds one modifier call per pointcut.
 * run must be called before the getters, since it fills adviceSets and advicesToDiffsMap as side
 * effects. If any diff yields no advice, run stops and adviceSets becomes null, while the map
 * keeps the entries made so far.
 */
package com.bralatro.jal.inline.advice;

import com.bralatro.jal.inline.astdiff.IDiff;
import com.bralatro.jal.utilimpl.ExtractPointcutRunnable;
import com.bralatro.jal.utilimpl.JALUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Generates Advices from Diffs
 * 
 */
public class GenerateAdviceRunnable implements Runnable {

  private List<IDiff> diffs;
  private List<IAdviceSet> adviceSets; // out-param
  private Map<IAdvice, IDiff> advicesToDiffsMap; // out-param

  public GenerateAdviceRunnable(List<IDiff> diffs) {
    super();
    this.diffs = diffs;
    this.adviceSets = new ArrayList<IAdviceSet>();
    this.advicesToDiffsMap = new HashMap<IAdvice, IDiff>();
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    // group diffs by start and length and create AdviceSets -> multiple modifications of same node
    Map<String, List<IDiff>> keyToDiffsMap = new LinkedHashMap<String, List<IDiff>>(); 
    for (IDiff diff : diffs) {
      // Start and length are joined with a separator, so (1,23) and (12,3) stay apart.
      String key = "" + diff.getStart() + ":" + diff.getLength();
      List<IDiff> diffsList = keyToDiffsMap.get(key);
      if (diffsList == null) {
        diffsList = new ArrayList<IDiff>();
      }
      diffsList.add(diff);
      // Putting an existing key again keeps its first position in the LinkedHashMap, so groups
      // come out in order of first appearance.
      keyToDiffsMap.put(key, diffsList);
    }
    for (List<IDiff> diffsList : new ArrayList<List<IDiff>>(keyToDiffsMap.values())) {
      List<IAdvice> advices = new ArrayList<IAdvice>();
      // Every diff in a group shares the same key, so taking start and length from the last one
      // gives the group's values.
      int sourceStart = 0, sourceLength = 0;
      for (IDiff diff : diffsList) {
        sourceStart = diff.getStart();
        sourceLength = diff.getLength();
        List<IAdvice> createdAdvices = createAdvices(diff);
        if (createdAdvices != null && !createdAdvices.isEmpty()) {
          advices.addAll(createdAdvices);
        } else { // do not add this AdviceSet
          // Sets built for earlier groups are dropped with the list, so one failing diff loses
          // every set.
          adviceSets = null;
          return;
        }
      }
      if (advices.isEmpty()) { // do not add this AdviceSet
        adviceSets = null;
        return;
      }
      AdviceSet adviceSet = new AdviceSet(advices, sourceStart, sourceLength);
      adviceSets.add(adviceSet);
    }
  }

  private List<IAdvice> createAdvices(IDiff diff) {
    List<IAdvice> advices = new ArrayList<IAdvice>();
    ExtractPointcutRunnable pointcutRunnable = new ExtractPointcutRunnable(diff.getNode(), true);
    pointcutRunnable.run(); // create pointcuts
    List<String> pointcuts = pointcutRunnable.getPointcuts();
    if (pointcuts == null || pointcuts.isEmpty()) return null;

    for (String pointcut : pointcuts) {
      // create advice
      String refName = "";
      // Only the text before the first space names the target; a pointcut made only of spaces
      // splits to length zero.
      String[] split = pointcut.split(" ");
      if (split.length == 0) return null;
      String mainPointcutPart = split[0];
      refName += mainPointcutPart + ".";

      // Pointcut "p x" with ADDED_FIELD gives "p.addField", finished below as "p.addField(args);".
      String modifierMethodName = refName + diff.getType().getModifierName();
      Object diffVal = diff.getValue();
      String argumentsString = "";
      if (diffVal instanceof Object[]) {
        Object[] objArr = (Object[]) diffVal;
        for (Object obj : objArr) {
          String arg = null;
          if (obj != null) {
            arg = obj.toString();
            if (obj instanceof String) {
              arg = JALUtils.jalify(arg);
            }
            // StringUtils.remove drops every double quote in the text, not only an enclosing pair.
            if (arg.contains("IAdjustment.")) { // remove "" around
              arg = StringUtils.remove(arg, "\"");
            }
          } else {
            arg = JALUtils.jalify(arg);
          }
          argumentsString += arg + ", ";
        }
        // remove last comma
        if (objArr.length > 0) {
          // Cuts the trailing ", " left by the loop: "A, B, " becomes "A, B".
          argumentsString = argumentsString.substring(0, argumentsString.length() - 2);
        }
      } else if (diffVal instanceof String) {
        String val = JALUtils.jalify((String) diffVal);
        if (val.contains("IAdjustment.")) { // remove "" around
          val = StringUtils.remove(val, "\"");
        }
        argumentsString += val;
      } else if (diffVal instanceof Integer) {
        argumentsString += diffVal;
      } else { // null or any other value
        argumentsString += JALUtils.jalify(null);
      }
      if (diff.getType().modifierHasNoParameter()) {
        // Types such as CLEARED_THROWS produce an empty call like "p.clearThrownExceptions();"
        // whatever the value holds.
        argumentsString = ""; // reset
      }
      modifierMethodName += "(" + argumentsString + ");";

      IAdvice advice = new Advice(pointcut, modifierMethodName);
      // Advice equality is reflective over pointcut and modifier, so two identical advices share
      // one key and the later diff replaces the earlier. Changing an advice through its setters
      // after this put breaks lookup.
      advicesToDiffsMap.put(advice, diff);
      advices.add(advice);
    }
    return advices;
  }

  /**
   * @return the advice sets, <code>null</code> if an advice could not be created
   */
  public List<IAdviceSet> getAdviceSets() {
    return adviceSets;
  }

  /**
   * @return the mapping of {@link IAdvice}s to {@link IDiff}s
   */
  public Map<IAdvice, IDiff> getAdvicesToDiffsMap() {
    return advicesToDiffsMap;
  }

}
