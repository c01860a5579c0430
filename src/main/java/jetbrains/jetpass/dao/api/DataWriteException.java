/*
 * Marks failures of add, update or delete operations; each of the five constructors only forwards
 * its arguments to the matching DataAccessException constructor, so this class adds no state of
 * its own.
 */
package jetbrains.jetpass.dao.api;

/**
* Base exception class for data write (add/update/delete) problems.
*/
public class DataWriteException extends DataAccessException {
    public DataWriteException() {
        super();
    }

    public DataWriteException(String message) {
        super(message);
    }

    public DataWriteException(String code, String message) {
        super(code, message);
    }

    public DataWriteException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataWriteException(Throwable cause) {
        super(cause);
    }
}
