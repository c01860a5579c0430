/*
 * Delegate for an entity property that must not read as null. POJO entities keep the value in
 * their own map under the property name. Other entities keep it in this delegate, and each write
 * is reported through provide. A missing value is taken from the optional initializer on the first
 * read.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.pojo.POJO
import kotlin.reflect.KProperty

class NotNull<Self : Entity, Target>(
        meta: PropertyMetaData<Self, Target> = simple(),
        private val initializer: (() -> Target)? = null,
        private var value : Target? = null
) : PropertyDelegate<Self, Target>(meta) {
    /**
     * If there is no initializer, or it returns null, the read throws and names the resolved
     * property name, which after by can differ from the Kotlin name.
     */
    override fun getValue(thisRef: Self, property: KProperty<*>): Target = (if (thisRef is POJO) thisRef.getPojo(property) else value) ?: run {
        (initializer?.invoke())?.also { setValue(thisRef, property, it) }
    } ?: throw IllegalStateException("Property ${name(property)} should be initialized before get")

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target) {
        if (thisRef is POJO) {
            (thisRef.map as MutableMap<String, Target>)[property.name] = value
        } else {
            this.value = value
            thisRef.provide(property)
        }
    }

    /**
     * The clone keeps the current value and the initializer, so a renamed or filtered copy
     * still lazily initializes.
     */
    override fun cloneWith(meta: PropertyMetaData<Self, Target>): PropertyDelegate<Self, Target> = NotNull(meta, initializer, value)

    fun valueSet(thisRef: Any) = if (thisRef is POJO) thisRef.map.containsKey("TODO") else false

    /**
     * Sets the stored value directly and returns this delegate, without calling provide.
     */
    fun init(value: Target): NotNull<Self, Target> {
        this.value = value
        return this
    }
}
