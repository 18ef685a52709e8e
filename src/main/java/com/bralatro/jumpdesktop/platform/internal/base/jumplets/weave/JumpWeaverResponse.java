/*
 * Serializable result carrying a success flag, a message, an optional JumpWeaverException, a
 * session id and a context, with setters so a response can be filled in after construction.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

import com.bralatro.jumpdesktop.platform.sdk.IJumpContext;

import java.io.Serializable;

public class JumpWeaverResponse implements Serializable{

  private static final long serialVersionUID = 28633116434534L;
  
  private boolean successful;
  
  private String message;
  
  private JumpWeaverException exception;
  
  private String sessionId;
  
  /**
   * Java serialization of the response also writes this context, so a non-null value's runtime
   * type must be Serializable.
   */
  private IJumpContext jumpContext;
  
  /**
   * The default state is success: the message "Successful", no exception and no session id; the
   * context stays null until setJumpContext is called.
   */
  public JumpWeaverResponse() {
    this.message = "Successful";  //$NON-NLS-1$
    this.successful = true;
    this.exception = null;
    this.sessionId = null;
  }
  
  /**
   * The flag, message and exception are not checked against each other; the context is left null
   * here as well.
   */
  public JumpWeaverResponse(boolean successful, String message, JumpWeaverException exception, String sessionId) {
    this.message = message;
    this.successful = successful;
    this.exception = exception;
    this.sessionId = sessionId;
  }
  
  public String getMessage(){
    return message;
  }
  
  public boolean isSuccessful() {
    return successful;
  }
  
  public JumpWeaverException getException(){
    return exception;
  }

  public void setException(JumpWeaverException exception) {
    this.exception = exception;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setSuccessful(boolean successful) {
    this.successful = successful;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public IJumpContext getJumpContext() {
    return jumpContext;
  }

  public void setJumpContext(IJumpContext context) {
    this.jumpContext = context;
  }
  
}
