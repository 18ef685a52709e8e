/*
 * Holds the textual details gathered about one pointcut as plain mutable fields behind getters and
 * setters: its kind and code, the enclosing class and method, arguments, call and return types,
 * the entity it names, occurrence text, and its position as offset and range. Nothing here
 * computes or checks values; each setter stores what it is given and each getter returns it.
 */
package com.bralatro.jal.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PointcutDetails {

    /**
     * String fields start as empty strings, so their getters return empty text rather than null
     * until a setter stores something else, null included.
     */
    private String pointcutType = "";
    private String pointcutCode = "";
    private String enclosingClass = "";
    private String enclosingMethodName = "";
    private String enclosingMethodReturnType = "";
    private String enclosingMethodParams = "";
    private String pointcutSpecifierEntityName = "";
    private String pointcutArgs = "";
    private String pointcutCallType = "";
    private String pointcutReturnType = "";
    /**
     * Kept as a String, so no numeric conversion or check happens here.
     */
    private String occurrences = "";
    /**
     * Starting at 0 means an unset position cannot be told apart from a real position 0 with
     * length 0.
     */
    private int offset = 0;
    private int range = 0;
    /**
     * Unlike the strings, the list and map fields start as null, so callers must check for null
     * before iterating.
     */
    private ArrayList<String> argsDetails = null;
    private ArrayList<String> paramDetails = null;
    private HashMap<String, String> anchorNames = null;
    /**
     * Defaults to 0, so an unset position and a real first list index look the same.
     */
    private int pointcutEntityListPosition = 0;

    /**
     * Leaves every field at its default value.
     */
    public PointcutDetails() {
    }

    public String getEnclosingClass() {
        return enclosingClass;
    }

    public void setEnclosingClass(String clz) {
        enclosingClass = clz;
    }

    public String getEnclosingMethodName() {
        return enclosingMethodName;
    }

    public void setEnclosingMethodName(String mth) {
        enclosingMethodName = mth;
    }

    public String getEnclosingMethodParams() {
        return enclosingMethodParams;
    }

    /**
     * All parameters are held in one String; nothing here splits them.
     */
    public void setEnclosingMethodParams(String params) {
        enclosingMethodParams = params;
    }

    public String getEnclosingMethodReturnType() {
        return enclosingMethodReturnType;
    }

    public void setEnclosingMethodReturnType(String returnType) {
        enclosingMethodReturnType = returnType;
    }

    public String getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(String occurr) {
        occurrences = occurr;
    }

    public String getPointcutArgs() {
        return pointcutArgs;
    }

    public void setPointcutArgs(String ptArgs) {
        pointcutArgs = ptArgs;
    }

    public String getPointcutCallType() {
        return pointcutCallType;
    }

    public void setPointcutCallType(String callType) {
        pointcutCallType = callType;
    }

    public String getPointcutReturnType() {
        return pointcutReturnType;
    }

    public void setPointcutReturnType(String returnType) {
        pointcutReturnType = returnType;
    }

    public String getPointcutSpecifierEntityName() {
        return pointcutSpecifierEntityName;
    }

    public void setPointcutSpecifierEntityName(String name) {
        pointcutSpecifierEntityName = name;
    }

    public String getPointcutCode() {
        return pointcutCode;
    }

    public void setPointcutCode(String ptCode) {
        pointcutCode = ptCode;
    }

    public int getPointcutEntityListPosition() {
        return pointcutEntityListPosition;
    }

    public void setPointcutEntityListPosition(int position) {
        pointcutEntityListPosition = position;
    }

    /**
     * @return the pointcutType
     */
    public String getPointcutType() {
        return pointcutType;
    }

    /**
     * @param pointcutType the pointcutType to set
     */
    public void setPointcutType(String pointcutType) {
        this.pointcutType = pointcutType;
    }

    /**
     * @return the argsDetails
     */
    public ArrayList<String> getArgsDetails() {
        return argsDetails;
    }

    /**
     * @param argsDetails the argsDetails to set
     */
    public void setArgsDetails(ArrayList<String> argsDetails) {
        // Stores the caller's list itself, not a copy, so later changes to it by the caller, or
        // through getArgsDetails, show up here.
        this.argsDetails = argsDetails;
    }

    /**
     * @return the paramDetails
     */
    public ArrayList<String> getParamDetails() {
        return paramDetails;
    }

    /**
     * @param paramDetails the paramDetails to set
     */
    public void setParamDetails(ArrayList<String> paramDetails) {
        // Same sharing as the args list: the reference is stored, not a copy.
        this.paramDetails = paramDetails;
    }

    /**
     * @return the anchorNames
     */
    public HashMap<String, String> getAnchorNames() {
        return anchorNames;
    }

    /**
     * @param anchorNames the anchorNames to set
     */
    public void setAnchorNames(HashMap<String, String> anchorNames) {
        // The map reference is stored as given, so entries added later by the caller appear here
        // too.
        this.anchorNames = anchorNames;
    }

    /**
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(int offset) {
        // No range check, so negative values are accepted as they are.
        this.offset = offset;
    }

    /**
     * @return the range
     */
    public int getRange() {
        return range;
    }

    /**
     * @param range the range to set
     */
    public void setRange(int range) {
        this.range = range;
    }
}
