/*
 * Exposes a POST endpoint that checks update access, then adapts the request body to baseType and
 * passes it to doApply. Implementers supply all three of those members.
 */
package jetbrains.gap.resource.components

import javax.ws.rs.POST
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.adapt

import kotlin.reflect.KClass

interface EditComponent<Type : Entity> : Resource<Type> {
    /**Complex operation apply without id*/
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    fun post(entity: Entity?): Entity {
        if (entity != null) {
            assertUpdateAccess()
            // Access is checked before the body is adapted, so a denied caller never reaches
            // doApply. The body must be a POJO, or the cast fails.
            return doApply((entity as POJO).adapt(baseType.java))
        }

        throw IllegalArgumentException("Empty request body is not allowed for POST requests")
    }

    fun doApply(entity: Type): Type
    fun assertUpdateAccess()

    val baseType: KClass<out Type>
}
