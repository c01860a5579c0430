/*
 * Maps ConstraintsValidationException to HTTP 400. The entity override matters: the static type
 * selects ErrorBean's ConstraintsValidationException constructor, so the body joins each
 * violation's message with newlines instead of using the exception's own message.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import jetbrains.exodus.database.exceptions.ConstraintsValidationException;

@Provider
public class ConstraintsValidationExceptionMapper extends BaseExceptionMapper<ConstraintsValidationException> {

    public ConstraintsValidationExceptionMapper() {
        super(ConstraintsValidationException.class);
    }

    @Override
    public Response.Status getStatus(ConstraintsValidationException e) {
        return Response.Status.BAD_REQUEST;
    }

    @Override
    public Object getEntity(ConstraintsValidationException exception) {
        return new ErrorBean(exception, Response.Status.BAD_REQUEST.getStatusCode());
    }
}
