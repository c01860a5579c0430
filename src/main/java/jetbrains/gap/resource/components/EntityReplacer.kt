/*
 * Serves PUT for one entity. A null body is rejected; otherwise replace access is checked, and the
 * body is adapted to baseType and stored through doSet.
 */
package jetbrains.gap.resource.components

import javax.ws.rs.PUT

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.adapt

import kotlin.reflect.KClass

interface EntityReplacer<Type : Entity> : Resource<Type>, EditEntityComponent<Type> {
    @PUT
    fun put(newEntity: Entity?): Entity {
        if (newEntity != null) {
            assertReplaceAccess()
            return doReplace((newEntity as POJO).adapt(baseType.java))
        } else throw IllegalArgumentException("Empty request body is not allowed for PUT requests")
    }

    fun doReplace(newEntity: Type): Type {
        // doSet must return the stored entity for a non-null argument, because a null result makes
        // this assertion throw.
        return doSet(newEntity)!!
    }

    fun assertReplaceAccess()

    val baseType: KClass<out Type>
}
