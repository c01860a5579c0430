/*
 * Maps ForbiddenException to HTTP 403. Since 403 is a quiet code, the base mapper logs nothing.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Provider
public class ForbiddenExceptionMapper extends BaseExceptionMapper<ForbiddenException> {
    public ForbiddenExceptionMapper() {
        super(ForbiddenException.class);
    }

    @Override
    public Response.Status getStatus(ForbiddenException e) {
        return Response.Status.FORBIDDEN;
    }
}
