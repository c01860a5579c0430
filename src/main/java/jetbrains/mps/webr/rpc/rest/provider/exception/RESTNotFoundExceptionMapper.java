/*
 * Maps RESTNotFoundException to HTTP 404. Since 404 is a quiet code, the base mapper logs no
 * warning.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Provider
public class RESTNotFoundExceptionMapper extends BaseExceptionMapper<RESTNotFoundException> {
    public RESTNotFoundExceptionMapper() {
        super(RESTNotFoundException.class);
    }

    @Override
    public Response.Status getStatus(RESTNotFoundException e) {
        return Response.Status.NOT_FOUND;
    }
}
