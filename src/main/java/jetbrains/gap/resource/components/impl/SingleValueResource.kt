/*
 * Wraps one fixed, non-null entity and serves it as a JSON resource, reading it and updating it
 * through the EntityGetter and EntityUpdater contracts.
 */
package jetbrains.gap.resource.components.impl

import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityGetter
import jetbrains.gap.resource.components.EntityUpdater

import kotlin.reflect.KClass

@Produces("application/json")
public abstract class SingleValueResource<Type : Entity>(public val value: Type) : EntityGetter<Type>, EntityUpdater<Type>  {
    /**
     * Uses the runtime class of value, so a subclass instance reports its own class rather than
     * the declared Type.
     */
    override val baseType: KClass<out Type> get() = value.javaClass.kotlin
    override fun doGet(): Type? {
        return value
    }
}
