package jetbrains.jetpass.dao.api;

/**
 * This exception is thrown when a service is in read-only state
 */
public class ServiceIsReadonlyException extends DataWriteException {

  /**
   * The no-argument constructor uses this text, and the other constructor replaces it entirely.
   */
  public static final String READONLY_SERVICE_MESSAGE = "Service is read-only, try again later";

  public ServiceIsReadonlyException() {
    super(READONLY_SERVICE_MESSAGE);
  }

  public ServiceIsReadonlyException(String message) {
    super(message);
  }
}
