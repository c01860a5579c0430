/*
 * Link delegate that exposes a one-way collection of target entities. The collection is built once
 * by factory from the owner, the resolved link name and the target type, then cached for every
 * later read and write.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.pojo.POJO
import kotlin.reflect.KProperty

class OneWayDelegateImpl<Self : Entity, Target : Entity> internal constructor(
    val factory: (Self, String, Class<out Target>) -> MutableCollection<Target>,
    val targetType: Class<out Target>,
    meta: LinkMetaData<Self, MutableCollection<Target>>
) : LinkDelegate<Self, MutableCollection<Target>>(meta) {
    private var instance: MutableCollection<Target>? = null
    private fun instance(thisRef: Self, desc: KProperty<*>): MutableCollection<Target> = instance ?: factory(thisRef, name(desc), targetType).also { instance = it }

    override fun getValue(thisRef: Self, property: KProperty<*>): MutableCollection<Target> = instance(thisRef, property)

    /**
     * POJO entities swap in the given collection itself. Other entities keep the cached collection
     * and replace its contents, so any earlier reference to that collection sees the change.
     */
    override fun setValue(thisRef: Self, property: KProperty<*>, value: MutableCollection<Target>) {
        if (thisRef is POJO) {
            instance = value
        } else instance(thisRef, property).let {
            it.clear()
            it.addAll(value)
        }
    }

    /**
     * The copy has no cached collection and builds its own on first access.
     */
    override fun cloneWith(meta: LinkMetaData<Self, MutableCollection<Target>>): LinkDelegate<Self, MutableCollection<Target>> = OneWayDelegateImpl(factory, targetType, meta)
}
