/*
 * Resource factory that reads the property's current value from the parent and wraps it in
 * ReadOnlyEntityWithSubResources. The metadata argument is not used.
 */
package jetbrains.gap.resource.metadata

import java.lang.reflect.InvocationTargetException
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.delegate.ReadOnlyEntityWithSubResources
import kotlin.reflect.KMutableProperty1

internal class ReadOnlyEntitySubResourceFactory<Self : Entity, Target : Entity> : ResourceFactory<Self, Target> {
    override fun getSubResourceForEntity(parent: Self, property: KMutableProperty1<Self, Target>, meta: MetaData<Self, Target>): Any {
        // unwrap reflection failures so the original exception surfaces
        val value = try {
            property.get(parent)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        // Each call creates a new wrapper, so nothing is cached between requests.
        return ReadOnlyEntityWithSubResources(value)
    }
}
