package jetbrains.gap.resource.pojo

import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter
import javax.ws.rs.ext.Provider

/* This property addresses to timeout in KOTLIN:

GAPCancellationPolicyResponseFilter class is a ContainerResponseFilter implementation, this is a way
to get information about specific requests from server side. This filter has access to all request properties and also
Http request and response data. At this moment there is only one property which we get from these filters -
jetbrains.gap.serialization.timeout. It is also read as a system property for the default timeout.
 */
@Provider
class GAPCancellationPolicyResponseFilter : ContainerResponseFilter {
    /**
     * Runs before the entity is written, which is why the policy is installed here rather than in
     * a request filter.
     */
    override fun filter(requestContext: ContainerRequestContext, responseContext: ContainerResponseContext) {
        // Property set by the request filter wins; a missing value, or one that is not a Long,
        // falls back to the system-property default. This runs per response, replacing whatever
        // policy the thread held before.
        policy.set(TimeBasedSerializationCancellationPolicy((requestContext.getProperty(SERIALIZATION_TIMEOUT_PROPERTY_NAME) as? Long)
                ?: SERIALIZATION_TIMEOUT))
    }
}
