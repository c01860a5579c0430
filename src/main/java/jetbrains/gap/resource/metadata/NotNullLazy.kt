/*
 * Entity property delegate whose value is computed on demand by getter. A read checks the POJO
 * map, or the local field for other entities, and calls getter when the result is null. The result
 * is cached only in the local field, so a POJO entity whose map lacks the key calls getter again
 * on every read.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.pojo.POJO
import kotlin.reflect.KProperty

class NotNullLazy<Self : Entity, Target> @PublishedApi internal constructor(
    val getter: () -> Target
) : PropertyDelegate<Self, Target>(simple()) {
    private var value: Target? = null

    override fun getValue(thisRef: Self, property: KProperty<*>): Target =
            (if (thisRef is POJO) thisRef.getPojo(property) else value) ?: run {
                getter().also {
                    value = it
                }
            }

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target) {
        if (thisRef is POJO) {
            (thisRef.map as MutableMap<String, Target>)[property.name] = value
            thisRef.provide(property)
        } else
            this.value = value
    }
}
