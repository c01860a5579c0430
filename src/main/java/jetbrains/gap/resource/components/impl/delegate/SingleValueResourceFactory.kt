/*
 * Builds the sub-resource for a single-valued property: it reads the property reflectively,
 * applies the optional access filter, and wraps entity or map values for further path navigation.
 */
package jetbrains.gap.resource.components.impl.delegate

import java.lang.reflect.InvocationTargetException

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ReadOnlyResourceFactory

import kotlin.reflect.KProperty1

public class SingleValueResourceFactory<Type : Entity, Target>: ReadOnlyResourceFactory<Type, Target?> {
    override fun getSubResourceForEntity(parent: Type, property: KProperty1<Type, Target?>, filter: ((parent: Type, entity: Any?) -> Boolean)?): Any? {
        // rethrow the exception raised inside the property getter instead of the reflection wrapper
        val value = try {
            property.get(parent)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        // The filter sees the raw value, null included, and a false answer yields null just as a
        // missing value would.
        if(filter != null && !filter(parent, value)){
            return null
        }
        // Only entities and maps get a resource; a plain value such as a String or a number, or
        // null, falls through to null, unlike MapWithSubResources, which returns plain values as
        // they are.
        when(value){
            is Entity -> return SingleValueWithSubResources(value)
            is Map<*, *>-> return MapWithSubResources(value)
        }
        return null
    }
}
