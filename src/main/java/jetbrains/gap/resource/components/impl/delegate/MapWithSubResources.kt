/*
 * Exposes a map as a tree of JAX-RS sub-resources, one path segment per key, descending into
 * nested maps and entities.
 */
package jetbrains.gap.resource.components.impl.delegate

import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam

import jetbrains.gap.resource.Entity

public open class MapWithSubResources(public val map: Map<*, *>) {
    /**
     * Having no HTTP method annotation, this acts as a sub-resource locator, so a request for a/b
     * on {"a": {"b": 5}} resolves to 5.
     */
    @Path("{path}")
    public fun getSubResource(@PathParam("path") path: String): Any {
        when(val value = map[path]){
            is Entity -> return SingleValueWithSubResources(value)
            is Map<*, *>-> return MapWithSubResources(value)
            // A key that is absent and a key mapped to null both end here and give 404.
            null -> throw NotFoundException()
            else -> return value
        }
    }
}
