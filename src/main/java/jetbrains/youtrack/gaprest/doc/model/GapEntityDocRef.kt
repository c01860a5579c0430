/*
 * Collects documentation for one entity class: an optional alias name and an ordered list of
 * property entries. A property is declared through property or the `Type::prop { }` operator form,
 * which configures a new entry with the tweak block and then appends it. merge appends another
 * ref's property entries to this one.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

open class GapEntityDocRef<T : Entity>(var type: KClass<T>) : GapDocRef() {
    var aliasName: String? = null
    val properties: MutableList<GapPropertyDocRef<T, *>> = mutableListOf()

    fun alias(nameProvider: () -> String) {
        aliasName = nameProvider()
    }

    inline fun <V> property(prop: KProperty1<*, V>, tweak: GapPropertyDocRef<T, V>.() -> Unit) {
        // Duplicates are found by equality with the declared KProperty1, and the exception is
        // thrown before any entry is created or tweaked.
        if (properties.any { it.property == prop }) throw IllegalStateException("Property $prop has already been declared.")
        val ref = GapPropertyDocRef<T, V>(type, prop)
        // The tweak runs before the add, so if the tweak throws, the property is not recorded.
        ref.tweak()
        properties.add(ref)
    }

    /**
     * Same as property: `Type::prop { ... }` declares the property with the given tweak.
     */
    operator fun <V> KProperty1<*, V>.invoke(tweak: GapPropertyDocRef<T, V>.() -> Unit) = property(this, tweak)

    /**
     * Unlike property, merge does no duplicate check, and the unchecked cast lets entries of any
     * entity type be appended.
     */
    fun merge(plugin: GapEntityDocRef<*>) {
        plugin.properties.filterIsInstance<GapPropertyDocRef<*, *>>()
                .forEach {
                    @Suppress("UNCHECKED_CAST")
                    this.properties.add(it as GapPropertyDocRef<T, *>)
                }
    }
}
