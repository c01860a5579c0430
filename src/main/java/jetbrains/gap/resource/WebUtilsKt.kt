/*
 * uriInfo[key] gives query parameter key's first value, null when absent.
 */
@file:JvmName("WebUtilsKt")

package jetbrains.gap.resource

import javax.ws.rs.core.UriInfo

operator fun UriInfo.get(key: String) : String? {
    return this.queryParameters.get(key)?.get(0)
}
