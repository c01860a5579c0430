/*
 * A runtime exception for failed data access that can carry, besides the message and cause, an
 * optional code, a map of string parameters and a severity. Constructors set the message, cause
 * and code. The setters can change code, parameters and severity after construction.
 */
package jetbrains.jetpass.dao.api;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Failure of a DAO operation. Carries a machine-readable code, parameters for the message and the
 * severity it is logged with.
 */
public class DataAccessException extends RuntimeException {
    public enum Severity {
        ERROR, WARN, INFO, DEBUG
    }

    /**
     * Null unless a constructor taking a code or setCode sets it.
     */
    private String code;
    /**
     * Starts as the immutable empty map, so getParameters never returns null.
     */
    private Map<String, String> parameters = Collections.emptyMap();
    /**
     * ERROR unless setSeverity changes it.
     */
    private Severity severity = Severity.ERROR;

    public DataAccessException() {
        super();
    }

    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(String code, String message) {
        super(message);
        this.code = code;
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataAccessException(Throwable cause) {
        super(cause);
    }

    public DataAccessException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Goes through setParameters, so a null map becomes the empty map.
     */
    public DataAccessException(String code, String message, Throwable cause, Map<String, String> parameters) {
        super(message, cause);
        this.code = code;
        setParameters(parameters);
    }

    @Nullable
    public String getCode() {
        return code;
    }

    public void setCode(@Nullable String code) {
        this.code = code;
    }

    @NotNull
    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show through getParameters.
     */
    public void setParameters(@Nullable Map<String, String> parameters) {
        this.parameters = parameters == null ? Collections.<String, String>emptyMap() : parameters;
    }

    @NotNull
    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(@NotNull Severity severity) {
        this.severity = severity;
    }
}
