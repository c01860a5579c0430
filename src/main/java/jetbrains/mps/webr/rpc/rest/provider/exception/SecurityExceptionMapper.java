/*
 * Maps the JDK's SecurityException to HTTP 403 with an ErrorBean body; 403 is quiet, so nothing is
 * logged.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Provider
public class SecurityExceptionMapper extends BaseExceptionMapper<SecurityException> {
    public SecurityExceptionMapper() {
        super(SecurityException.class);
    }

    @Override
    public Response.Status getStatus(SecurityException e) {
        return Response.Status.FORBIDDEN;
    }
}
