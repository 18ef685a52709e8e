/*
 * Joins the statement and variable-declaration pointcuts, so a local declaration can be stubbed or
 * wrapped, or have its initializer edited.
 */
package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

public interface ILocalVariableDeclarationPointcut extends IStatementPointcut,
        IVariableDeclarationPointcut {
    /**
     * @throws AdjustException
     */
    void setPublic() throws AdjustException;
}
