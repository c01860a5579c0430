/*
 * Unchecked exception for a duplicate entity, mapped to 409. For example, ("Project", "X") gives
 * the message "Project [ X ] already exists."
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

public class RESTAlreadyExistsException extends RuntimeException {
    public static final String FORMAT = "%s [ %s ] already exists.";
  
    public RESTAlreadyExistsException() {
        super();
    }
    
    public RESTAlreadyExistsException(String msg) {
        super(msg);
    }
    
    public RESTAlreadyExistsException(String entityName, String entityValue) {
        super(String.format(FORMAT, entityName, entityValue));
    }
}
