/*
 * Backs a collection-valued link property: the first read builds the collection from the factory
 * and keeps it, and a write either swaps the stored collection (POJO entities) or refills the
 * existing one.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.pojo.POJO
import kotlin.reflect.KProperty

class DelegateImpl<Self : Entity, Target : Entity>(val factory: (Self, String, String, Class<out Target>) -> Collection<Target>,
                                                   val targetType: Class<out Target>,
                                                   val oppositeName: String,
                                                   meta: LinkMetaData<Self, Collection<Target>>) : LinkDelegate<Self, Collection<Target>>(meta) {

    private var instance : Collection<Target>? = null
    /**
     * The factory gets the entity, the name that name(desc) gives, the opposite link name and the
     * target class; its result is cached for later reads.
     */
    private fun instance(thisRef: Self, desc : KProperty<*>) =
        instance ?: factory(thisRef, name(desc), oppositeName, targetType).let { instance = it; it;  }

    override fun getValue(thisRef: Self, property: KProperty<*>) = instance(thisRef, property)

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Collection<Target>) {
        if (thisRef is POJO) {
            instance = value
        } else {
            (instance(thisRef, property) as MutableCollection<Target>).let {
                it.clear()
                it.addAll(value)
            }
        }
    }

    /**
     * The clone gets the new metadata but no cached collection.
     */
    override fun cloneWith(meta: LinkMetaData<Self, Collection<Target>>): LinkDelegate<Self, Collection<Target>> = DelegateImpl(factory, targetType, oppositeName, meta)
}
