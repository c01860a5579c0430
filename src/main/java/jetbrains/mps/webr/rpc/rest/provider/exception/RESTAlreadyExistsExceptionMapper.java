/*
 * Maps RESTAlreadyExistsException to HTTP 409 Conflict. Since 409 is a quiet code, the base mapper
 * logs nothing.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Provider
public class RESTAlreadyExistsExceptionMapper extends BaseExceptionMapper<RESTAlreadyExistsException> {
    public RESTAlreadyExistsExceptionMapper() {
        super(RESTAlreadyExistsException.class);
    }

    @Override
    public Response.Status getStatus(RESTAlreadyExistsException e) {
        return Response.Status.CONFLICT;
    }
}
