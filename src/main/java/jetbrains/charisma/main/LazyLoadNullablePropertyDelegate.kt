package jetbrains.charisma.main

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.Nullable
import jetbrains.gap.resource.metadata.PropertyDelegate
import kotlin.reflect.KProperty

/**
 * A nullable resource property whose first read runs [load]; the loader is expected to set the
 * property itself. A value set before the first read skips the loader.
 */
fun <Type : Base, Base : DelegateProvider<in Base>, Target> Type.lazyLoadNullablePropertyDelegate(load: () -> Unit): PropertyDelegate<Type, Target?> =
        LazyLoadNullable(Nullable<Type, Target?>(value = null), load)

private class LazyLoadNullable<Self : Entity, Target>(
        private val delegate: PropertyDelegate<Self, Target?>,
        private val load: () -> Unit
) : PropertyDelegate<Self, Target?>(delegate.meta) {
    private var loaded = false

    override fun getValue(thisRef: Self, property: KProperty<*>): Target? {
        if (!loaded) {
            loaded = true
            load()
        }
        return delegate.getValue(thisRef, property)
    }

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target?) {
        loaded = true
        delegate.setValue(thisRef, property, value)
    }
}
