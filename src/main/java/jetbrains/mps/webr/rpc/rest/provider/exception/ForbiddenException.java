/*
 * Unchecked exception that ForbiddenExceptionMapper turns into an HTTP 403 response.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

public class ForbiddenException extends RuntimeException {
  public ForbiddenException() {
    super();
  }
  
  public ForbiddenException(String msg) {
    super(msg);
  }
}
