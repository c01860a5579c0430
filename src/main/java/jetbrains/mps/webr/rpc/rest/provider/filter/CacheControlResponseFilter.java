/*
 * Adds a no-cache header to every non-null response. A static initializer renders one
 * Cache-Control value, once, from a JAX-RS CacheControl with no-cache, no-store and
 * must-revalidate set. filter then stores that shared one-element read-only list as the header's
 * value list.
 */
package jetbrains.mps.webr.rpc.rest.provider.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.CacheControl;

import jetbrains.mps.internal.collections.runtime.ListSequence;

public class CacheControlResponseFilter implements ContainerResponseFilter {
  private static final String CACHE_CONTROL_HEADER = "Cache-Control";

  private static final List<Object> CACHE_CONTROL_VALUE;

  static {
    CacheControl cacheControl = new CacheControl();
    cacheControl.setNoCache(true);
    cacheControl.setNoStore(true);
    cacheControl.setMustRevalidate(true);
    CACHE_CONTROL_VALUE = Collections.unmodifiableList(
      ListSequence.fromListAndArray(new ArrayList<Object>(), cacheControl.toString()));
  }

  public void filter(ContainerRequestContext request, ContainerResponseContext response) {
    if (response != null) {
      // put replaces the whole value list, so any Cache-Control a resource set is overwritten.
      response.getHeaders().put(CACHE_CONTROL_HEADER, CACHE_CONTROL_VALUE);
    }
  }
}
