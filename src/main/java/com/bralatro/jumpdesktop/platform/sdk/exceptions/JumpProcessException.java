/*
 * An unchecked exception for jump processing failures; each constructor passes its optional
 * message and cause straight to RuntimeException.
 */
package com.bralatro.jumpdesktop.platform.sdk.exceptions;

public class JumpProcessException
    extends RuntimeException
{
    public JumpProcessException()
    {
        super();
    }

    public JumpProcessException(final String msg)
    {
        super(msg);
    }

    public JumpProcessException(final Throwable ex)
    {
        super(ex);
    }

    public JumpProcessException(final String msg,
                                final Throwable ex)
    {
        super(msg, ex);
    }
}
