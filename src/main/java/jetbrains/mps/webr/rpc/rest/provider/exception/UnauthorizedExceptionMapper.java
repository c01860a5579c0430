/*
 * Maps UnauthorizedException to HTTP 401. Since 401 is a quiet code, the base mapper logs no
 * warning.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Provider
public class UnauthorizedExceptionMapper extends BaseExceptionMapper<UnauthorizedException> {
  public UnauthorizedExceptionMapper() {
    super(UnauthorizedException.class);
  }

  @Override
  public Response.Status getStatus(UnauthorizedException e) {
    return Response.Status.UNAUTHORIZED;
  }
}
