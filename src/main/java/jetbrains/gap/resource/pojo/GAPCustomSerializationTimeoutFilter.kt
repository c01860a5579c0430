/*
 * Copies the timeout from a GAPCustomSerializationTimeout annotation on the matched resource
 * method into a request property, which GAPCancellationPolicyResponseFilter reads as a Long, using
 * the default timeout when the property is absent.
 */
package jetbrains.gap.resource.pojo

import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ResourceInfo
import javax.ws.rs.core.Context
import javax.ws.rs.ext.Provider

@Provider
class GAPCustomSerializationTimeoutFilter : ContainerRequestFilter {
    /**
     * Injected by JAX-RS and must be set before filter runs.
     */
    @Context
    lateinit var requestInfo: ResourceInfo

    override fun filter(requestContext: ContainerRequestContext) {
        if (requestInfo.resourceMethod.isAnnotationPresent(GAPCustomSerializationTimeout::class.java)) {
            val annotation = requestInfo.resourceMethod.getAnnotation(GAPCustomSerializationTimeout::class.java)
            requestContext.setProperty(SERIALIZATION_TIMEOUT_PROPERTY_NAME, annotation.timeout)
        }
    }
}
