/*
 * Adds one query parameter, passing the value through a template so UriBuilder encodes it.
 */
package jetbrains.jetpass.dao.dnq.api

import java.net.URI
import javax.ws.rs.core.UriBuilder

fun URI.appendQueryParameter(key: String, value: String?): URI =
        UriBuilder.fromUri(this).queryParam(key, "{value}").build(value)
