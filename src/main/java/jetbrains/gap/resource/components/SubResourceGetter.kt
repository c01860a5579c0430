/*
 * Locates sub-resources: any path segment below this entity's resource is handed to
 * doGetSubResource.
 */
package jetbrains.gap.resource.components

import javax.ws.rs.Path
import javax.ws.rs.PathParam
import jetbrains.gap.resource.Entity

interface SubResourceGetter<Type : Entity> : ReadEntityComponent<Type> {
    @Path("{path}")
    fun getSubResource(@PathParam("path") path: String): Any = doGetSubResource(path)

    fun doGetSubResource(path: String): Any
}
