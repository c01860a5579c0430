/*
 * Wraps an entity value fixed at construction as a read-only JSON GET resource. doGet always
 * returns that value, and the access check is the EntityGetter default.
 */
package jetbrains.gap.resource.components.impl

import javax.ws.rs.GET
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityGetter

@Produces(MediaType.APPLICATION_JSON)
open class ReadOnlyEntity<Type : Entity>(val value: Type) : EntityGetter<Type> {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    override fun getEntity() = super.getEntity()

    override fun doGet(): Type? {
        return value
    }

    override fun assertCanAccess() = super.assertCanAccess()
}
