/*
 * Echoes an accepted request Origin back in CORS response headers, with subclasses supplying the
 * allow list through getAllowedOrigins. filter reads the Origin header and checks it with
 * isAllowedOrigin. Only then does it set Access-Control-Allow-Origin to that exact origin and add
 * Access-Control-Allow-Credentials when an explicit list exists. It also copies a non-empty
 * Access-Control-Request-Headers value into Access-Control-Allow-Headers. Requests without an
 * Origin header get no CORS headers.
 */
package jetbrains.mps.webr.rpc.rest.provider.filter;

import java.util.Collections;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

import jetbrains.mps.internal.collections.runtime.LinkedListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.backports.LinkedList;

public abstract class CorsContainerResponseFilter implements ContainerResponseFilter {

  private static final String ACCESS_CONTROL_HEADER = "Access-Control-Allow-Origin";
  private static final String ORIGIN_HEADER_NAME = "Origin";
  private static final String ACCESS_CONTROL_ALLOW_CREDENTIALS_HEADER = "Access-Control-Allow-Credentials";
  private static String ACCESS_CONTROL_ALLOW_HEADERS_HEADER = "Access-Control-Allow-Headers";
  private static String ACCESS_CONTROL_REQUEST_HEADERS_HEADER = "Access-Control-Request-Headers";

  public void filter(ContainerRequestContext request, ContainerResponseContext response) {
    if (response == null) {
      return;
    }

    String requestOrigin = request.getHeaderString(ORIGIN_HEADER_NAME);

    if (isAllowedOrigin(requestOrigin)) {
      response.getHeaders().put(ACCESS_CONTROL_HEADER, Collections.unmodifiableList(LinkedListSequence.fromListAndArray(new LinkedList<Object>(), requestOrigin)));
      // Credentials are granted only with an explicit list; when getAllowedOrigins returns null
      // and every origin passes, this header is left out.
      if (getAllowedOrigins() != null) {
        response.getHeaders().put(ACCESS_CONTROL_ALLOW_CREDENTIALS_HEADER, Collections.unmodifiableList(LinkedListSequence.fromListAndArray(new LinkedList<Object>(), true)));
      }
      String requestedHeadersToAllow = request.getHeaderString(ACCESS_CONTROL_REQUEST_HEADERS_HEADER);
      // Whatever headers the client asks for are allowed verbatim; an absent or empty request
      // header adds nothing.
      if (requestedHeadersToAllow != null && requestedHeadersToAllow.length() > 0) {
        response.getHeaders().put(ACCESS_CONTROL_ALLOW_HEADERS_HEADER, Collections.unmodifiableList(LinkedListSequence.fromListAndArray(new LinkedList<Object>(), requestedHeadersToAllow)));
      }
    }
  }

  /**
   * @return allowed origins or null if allow all
   */
  protected abstract Iterable<String> getAllowedOrigins();

  /**
   * Returns false for a missing Origin and true for any origin when the list is null. Otherwise it
   * tests exact string membership, so case, scheme, port and a trailing slash must all match a
   * listed entry.
   */
  protected boolean isAllowedOrigin(String requestOrigin) {
    if (requestOrigin == null) {
      return false;
    }

    Iterable<String> allowedOrigins = getAllowedOrigins();

    if (allowedOrigins == null) {
      return true;
    }

    return Sequence.fromIterable(allowedOrigins).contains(requestOrigin);
  }
}
