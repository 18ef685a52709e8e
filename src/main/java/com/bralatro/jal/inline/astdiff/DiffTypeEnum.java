/*
 * Names each kind of source change a diff can record and maps it to the modifier method name
 * written into generated advice. GenerateAdviceRunnable builds each call from a pointcut
 * reference, a dot, getModifierName, then arguments drawn from the diff's value, so each string
 * here becomes literal text in that call. modifierHasNoParameter defaults to false; constants that
 * override it get an empty argument list whatever their diff value holds. Names are not unique
 * across constants, so the modifier text alone does not identify the type.
 */
package com.bralatro.jal.inline.astdiff;

public enum DiffTypeEnum {
  ADDED_ARGUMENT {
    // Every constant must implement this abstract method; changing a returned string changes the
    // generated calls, here "ref.addArgument(...)".
    public String getModifierName() {
      return "addArgument";
    }
  },
  ADDED_ARRAY_INITIALIZER_EXPRESSION {
    public String getModifierName() {
      return "addExpression";
    }
  },
  ADDED_CASE {
    public String getModifierName() {
      return "addCase";
    }
  },
  ADDED_CATCH {
    public String getModifierName() {
      return "addCatch";
    }
  },
  ADDED_CONDITION {
    public String getModifierName() {
      return "addCondition";
    }
  },
  ADDED_CONSTRUCTOR {
    public String getModifierName() {
      return "addConstructor";
    }
  },
  ADDED_ELSE {
    public String getModifierName() {
      return "addElse";
    }
  },
  ADDED_ELSE_IF {
    public String getModifierName() {
      return "addElseIf";
    }
  },
  ADDED_FIELD {
    public String getModifierName() {
      return "addField";
    }
  },
  ADDED_FINALLY {
    public String getModifierName() {
      return "addFinally";
    }
  },
  ADDED_FRAGMENT {
    public String getModifierName() {
      return "addFragment";
    }
  },
  ADDED_IMPORT {
    public String getModifierName() {
      return "addImport";
    }
  },
  ADDED_INITIALIZER {
    public String getModifierName() {
      return "addInitializer";
    }
  },
  ADDED_INNER_CLASS {
    public String getModifierName() {
      return "addInnerClass";
    }
  },
  ADDED_INTERFACE {
    public String getModifierName() {
      return "addInterface";
    }
  },
  ADDED_METHOD {
    public String getModifierName() {
      return "addMethod";
    }
  },
  ADDED_PARAMETER {
    public String getModifierName() {
      return "addParameter";
    }
  },
  ADDED_STATIC_INITIALIZER {
    public String getModifierName() {
      return "addStaticInitializer";
    }
  },
  ADDED_THROWS {
    public String getModifierName() {
      return "addThrownException";
    }
  },
  /**
   * Returns the same name as REPLACE_LHS, so advices from the two types read alike.
   */
  CHANGED_METHOD_CALL_LHS {
    public String getModifierName() {
      return "replaceLHS";
    }
  },
  CHANGED_MODIFIERS {
    public String getModifierName() {
      return "setModifiers";
    }
  },
  CHANGED_TYPE {
    public String getModifierName() {
      return "replaceType";
    }
  },
  /**
   * Overriding to true makes GenerateAdviceRunnable emit "ref.clearInterfaces();" with no
   * arguments.
   */
  CLEARED_INTERFACES {
    public String getModifierName() {
      return "clearInterfaces";
    }
    @Override
    public boolean modifierHasNoParameter() {
      return true;
    }
  },
  CLEARED_THROWS {
    public String getModifierName() {
      return "clearThrownExceptions";
    }
    @Override
    public boolean modifierHasNoParameter() {
      return true;
    }
  }, 
  /**
   * Keeps the default, so the diff's value still becomes the argument: an Integer 2 gives
   * "ref.decrement(2);".
   */
  DECREMENT {
    public String getModifierName() {
      return "decrement";
    }
  },
  INCREMENT {
    public String getModifierName() {
      return "increment";
    }
  },
  INSERT_AFTER {
    public String getModifierName() {
      return "insertAfter";
    }
  }, 
  INSERT_AFTER_BLOCK {
    public String getModifierName() {
      return "insertAfterBlock";
    }
  },
  INSERT_BEFORE {
    public String getModifierName() {
      return "insertBefore";
    }
  },
  INSERT_BEFORE_BLOCK {
    public String getModifierName() {
      return "insertBeforeBlock";
    }
  }, 
  REMOVED_ARGUMENT {
    public String getModifierName() {
      return "removeArgument";
    }
  },
  REMOVED_ARRAY_INITIALIZER_EXPRESSION {
    public String getModifierName() {
      return "removeExpression";
    }
  },
  REMOVED_CATCH {
    public String getModifierName() {
      return "removeCatch";
    }
  },
  /**
   * Unlike REMOVED_CATCH, this removal discards its diff value and emits an argument-free call.
   */
  REMOVED_FINALLY {
    public String getModifierName() {
      return "removeFinally";
    }
    @Override
    public boolean modifierHasNoParameter() {
      return true;
    }
  },
  REMOVED_IMPORT {
    public String getModifierName() {
      return "removeImport";
    }
  },
  REMOVED_INITIALIZER {
    public String getModifierName() {
      return "removeInitializer";
    }
    @Override
    public boolean modifierHasNoParameter() {
      return true;
    }
  },
  REMOVED_INTERFACE {
    public String getModifierName() {
      return "removeInterface";
    }
  },
  REMOVED_PARAMETER {
    public String getModifierName() {
      return "removeParameter";
    }
  },
  /**
   * Keeps arguments, unlike REMOVED_INITIALIZER above, so its diff value is passed to the call.
   */
  REMOVED_STATIC_INITIALIZER {
    public String getModifierName() {
      return "removeStaticInitializer";
    }
  },
  REMOVED_THROWS {
    public String getModifierName() {
      return "removeThrownException";
    }
  },
  RENAME {
    public String getModifierName() {
      return "rename";
    }
  },
  REPLACE {
    public String getModifierName() {
      return "replace";
    }
  }, 
  REPLACE_INITIALIZER {
    public String getModifierName() {
      return "replaceInitializer";
    }
  },
  REPLACE_LHS {
    public String getModifierName() {
      return "replaceLHS";
    }
  }, 
  REPLACE_UPDATER {
    @Override
    public String getModifierName() {
      return "replaceUpdater";
    }
  }, 
  SET_SUPERCLASS {
    public String getModifierName() {
      return "setSuperClass";
    }
  },
  /**
   * STUB emits "ref.stub();" with no arguments, while STUB_CASE below shares the name but keeps
   * the diff value as argument.
   */
  STUB {
    public String getModifierName() {
      return "stub";
    }
    @Override
    public boolean modifierHasNoParameter() {
      return true;
    }
  },
  STUB_CASE {
    @Override
    public String getModifierName() {
      return "stub";
    }
  }, 
  /**
   * The modifier name follows the added construct, "addIf", not the constant's wording.
   */
  SURROUNDED_WITH_IF {
    public String getModifierName() {
      return "addIf";
    }
  },
  SURROUNDED_WITH_TRY_CATCH {
    public String getModifierName() {
      return "addTryCatch";
    }
  };
  
  /**
   * @return the name of the associated JAL Modifier Method for adjustment<br>
   *         e.g. <code>addField()</code>
   */
  public abstract String getModifierName();
  
  /**
   * Default for every constant without an override, so arguments are kept.
   */
  public boolean modifierHasNoParameter() {
    return false;
  }
  
}
