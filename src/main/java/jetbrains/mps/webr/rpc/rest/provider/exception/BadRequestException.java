/*
 * Unchecked exception that BadRequestExceptionMapper turns into an HTTP 400 response.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

public class BadRequestException extends RuntimeException {
    public BadRequestException() {
        super();
    }

    public BadRequestException(String msg) {
        super(msg);
    }
}
