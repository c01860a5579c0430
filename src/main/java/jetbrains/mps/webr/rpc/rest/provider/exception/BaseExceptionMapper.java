/*
 * Template for the exception mappers in this package. toResponse asks the subclass for a status,
 * logs, then builds the response from overridable hooks for headers, entity and entity tag. The
 * defaults give no headers, no tag, and an ErrorBean carrying the exception message and status
 * code. The mapped class is kept so ExceptionMapperContainer can index mappers by exception type.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import jetbrains.mps.internal.collections.runtime.IMapping;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.webr.rpc.rest.runtime.Provider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import webr.framework.controller.BaseApplication;

public abstract class BaseExceptionMapper<T extends Throwable> implements ExceptionMapper<T>, Provider {

    protected static Log log = LogFactory.getLog(BaseExceptionMapper.class);

    private final Class<T> mappedExceptionClass;

    public BaseExceptionMapper(Class<T> mappedExceptionClass) {
        this.mappedExceptionClass = mappedExceptionClass;
    }

    /**
     * The status is resolved first because both logging and the default entity depend on it. A
     * null entity leaves the body empty, and a null or empty tag adds no ETag.
     */
    @Override
    public Response toResponse(T exception) {
        Response.StatusType status = getStatus(exception);
        logError(exception, status);
        Response.ResponseBuilder builder = Response.status(status);
        for (IMapping<String, Object> key : MapSequence.fromMap(getHeaders(exception))) {
            builder.header(key.key(), key.value());
        }
        Object entity = getEntity(exception);
        if (entity != null) {
            builder.entity(entity);
        }
        String tag = getTag();
        if (tag != null && tag.length() > 0) {
            builder.tag(tag);
        }
        return builder.build();
    }

    public Object getEntity(T exception) {
        return new ErrorBean(exception, getStatus(exception).getStatusCode());
    }


    public String getTag() {
        return null;
    }

    public Class<T> getMappedExceptionClass() {
        return mappedExceptionClass;
    }

    public void logError(T exception, Response.StatusType status) {
        if (shouldPrintStacktrace(status) && log.isWarnEnabled()) {
            log.warn("REST exception for URL: " + BaseApplication.getRequest().getRequestURI(), exception);
        }
    }

    /**
     * 401, 403, 404, 406 and 409 are treated as expected and skip the warning. Every other code,
     * including 400 and 500, returns true.
     */
    public boolean shouldPrintStacktrace(Response.StatusType status) {
        switch (status.getStatusCode()) {
            case 404: // Not Found

            case 403: // Forbidden
            case 401: // Unauthorized

            case 406: // Not acceptable

            case 409: // Conflict:
                return false;
        }
        return true;
    }

    public abstract Response.StatusType getStatus(T exception);

    /**
     * Returns a fresh empty map on each call; subclasses override this to add response headers.
     */
    public Map<String, Object> getHeaders(T exception) {
        return MapSequence.fromMap(new HashMap<String, Object>());
    }
}
