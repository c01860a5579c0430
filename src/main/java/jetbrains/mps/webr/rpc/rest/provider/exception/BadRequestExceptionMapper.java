/*
 * Maps BadRequestException to HTTP 400 with the default ErrorBean body. Logging is overridden to
 * write a one-line warning with the request URI, exception class and message instead of a stack
 * trace.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import webr.framework.controller.BaseApplication;

@Provider
public class BadRequestExceptionMapper extends BaseExceptionMapper<BadRequestException> {

    protected static Log log = LogFactory.getLog(BadRequestExceptionMapper.class);

    public BadRequestExceptionMapper() {
        super(BadRequestException.class);
    }

    @Override
    public Response.Status getStatus(BadRequestException e) {
        return Response.Status.BAD_REQUEST;
    }

    /**
     * 400 is not among shouldPrintStacktrace's quiet codes, so this warning is logged whenever
     * warn logging is on.
     */
    @Override
    public void logError(BadRequestException exception, Response.StatusType status) {
        if (shouldPrintStacktrace(status) && log.isWarnEnabled()) {
            log.warn("REST exception for URL: " + BaseApplication.getRequest().getRequestURI() + "[" + exception.getClass() + ":" + exception.getMessage() + "]");
        }
    }
}
