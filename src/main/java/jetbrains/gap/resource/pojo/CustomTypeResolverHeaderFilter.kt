/*
 * After each response, copies the custom-types header choice, if any, into
 * customNameHeaderProvidedHolder.
 */
package jetbrains.gap.resource.pojo

import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter
import javax.ws.rs.ext.Provider

@Provider
internal open class CustomTypeResolverHeaderFilter : ContainerResponseFilter {

    override fun filter(requestContext: ContainerRequestContext, responseContext: ContainerResponseContext) {
        // Headers are tried in array order, and the first value that is exactly "true" or "false"
        // wins; any other value leaves the holder unchanged.
        val headerValue = CUSTOM_TYPES_HEADER_NAMES
                .map { requestContext.getHeaderString(it) }
                .firstOrNull { it == "true" || it == "false" }
        if (headerValue != null) {
            customNameHeaderProvidedHolder.set(headerValue.toBoolean())
        }
    }

}
