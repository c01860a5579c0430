/*
 * Sets the permission-reduce detection flag from a request's query parameter before the resource
 * runs, and removes it in the response phase.
 */
package jetbrains.jetpass.rest.filter

import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter
import javax.ws.rs.ext.Provider

import jetbrains.jetpass.dao.dnq.api.permissionCache.PERMISSION_REDUCE_DETECTION_ENABLED

@Provider
class PermissionReduceDetectionFilter : ContainerRequestFilter, ContainerResponseFilter {
  override fun filter(requestContext: ContainerRequestContext) {
    // Only the value true, in any case, enables the flag; for example, failOnPermissionReduce=yes
    // or a missing parameter gives false.
    PERMISSION_REDUCE_DETECTION_ENABLED.set(
      requestContext.uriInfo.queryParameters?.getFirst("failOnPermissionReduce")?.toBoolean() ?: false
    )
  }

  override fun filter(requestContext: ContainerRequestContext, responseContext: ContainerResponseContext) {
    PERMISSION_REDUCE_DETECTION_ENABLED.remove()
  }
}
