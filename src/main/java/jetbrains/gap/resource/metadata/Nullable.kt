/*
 * Entity property delegate that may hold null and has no initializer. POJO entities read and write
 * their map under the property name. Other entities use this delegate's field, and each write to
 * it is reported through provide.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.pojo.POJO
import kotlin.reflect.KProperty

class Nullable<Self : Entity, Target>(
        meta: PropertyMetaData<Self, Target> = simple(),
        private var value: Target
) : PropertyDelegate<Self, Target>(meta) {
    override fun getValue(thisRef: Self, property: KProperty<*>): Target =
            if (thisRef is POJO)
                thisRef.getPojo(property)
            else
                value

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target) {
        if (thisRef is POJO) {
            (thisRef.map as MutableMap<String, Target>)[property.name] = value
        } else {
            this.value = value
            thisRef.provide(property)
        }
    }

    /**
     * The copy starts from the current value.
     */
    override fun cloneWith(meta: PropertyMetaData<Self, Target>): PropertyDelegate<Self, Target> = Nullable(meta, value)
}
