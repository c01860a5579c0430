/*
 * Serves PUT for a whole collection. A null body is rejected; otherwise replace access is checked,
 * each element is adapted to baseType, and the list is handed to doSet, whose sequence is
 * returned.
 */
package jetbrains.gap.resource.components

import javax.ws.rs.PUT
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.adapt

import kotlin.reflect.KClass

interface SequenceReplacer<Type : Entity> : Resource<Type>, EditSequenceComponent<Type> {

    /**
     * Complex operation replace all elements with
     * @param newValue list of entities to replace
     */
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    fun put(newValue: List<Entity>?): List<Entity> {
        if (newValue != null) {
            assertReplaceAccess()
            val clazz = baseType.java
            // Every element must be a POJO for its cast to succeed. toList evaluates the sequence
            // doSet returns before the response is built.
            return doReplace(newValue.map { (it as POJO).adapt(clazz) }).toList()
        } else throw IllegalArgumentException("Empty request body is not allowed for PUT requests")
    }

    fun doReplace(newValue: List<Type>): Sequence<Type> {
        return doSet(newValue)
    }

    fun assertReplaceAccess()

    val baseType: KClass<out Type>
}
