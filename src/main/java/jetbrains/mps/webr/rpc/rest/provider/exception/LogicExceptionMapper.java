/*
 * Maps LogicException to HTTP 400 with an ErrorBean holding its message. Because 400 is not quiet,
 * the base logError warns with the stack trace whenever warn logging is on.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import jetbrains.mps.webr.runtime.templateComponent.LogicException;

@Provider
public class LogicExceptionMapper extends BaseExceptionMapper<LogicException> {

    public LogicExceptionMapper() {
        super(LogicException.class);
    }

    @Override
    public Response.Status getStatus(LogicException e) {
        return Response.Status.BAD_REQUEST;
    }

    @Override
    public Object getEntity(LogicException exception) {
        return new ErrorBean(exception, getStatus(exception).getStatusCode());
    }
}
