/*
 * Unchecked exception that UnauthorizedExceptionMapper turns into an HTTP 401 response.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

public class UnauthorizedException extends RuntimeException {
  public UnauthorizedException() {
    super();
  }
  
  public UnauthorizedException(String msg) {
    super(msg);
  }
}
