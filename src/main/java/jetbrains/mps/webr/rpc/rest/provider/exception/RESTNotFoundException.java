/*
 * Unchecked exception for a missing entity, mapped to 404. For example, ("Project", "X") gives the
 * message "Project [ X ] not found."
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

public class RESTNotFoundException extends RuntimeException {
    public static final String FORMAT = "%s [ %s ] not found.";

    public RESTNotFoundException() {
        super();
    }

    public RESTNotFoundException(String msg) {
        super(msg);
    }

    public RESTNotFoundException(String entityName, String entityValue) {
        super(String.format(FORMAT, entityName, entityValue));
    }
}
