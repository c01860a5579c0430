/*
 * Stores a non-null Boolean property as a primitive on the backing entity, using the boxed Boolean
 * class as the stored type for both reading and writing.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

open class BooleanWrapper<Type : DatabaseEntity>(meta: PropertyMetaData<Type, Boolean>) : PropertyDelegate<Type, Boolean>(meta) {
    override fun getValue(thisRef: Type, property: KProperty<*>): Boolean {
        val name = name(property)
        // A null lookup result, as for a property never written, reads as false, so unset and
        // false look the same to callers.
        return PrimitiveAssociationSemantics.get(
                thisRef.entity,
                name,
                Boolean::class.javaObjectType,
                null) as Boolean? ?: false
    }

    override fun setValue(thisRef: Type, property: KProperty<*>, value: Boolean) {
        PrimitiveAssociationSemantics.set(thisRef.entity, name(property), value, Boolean::class.javaObjectType)
    }

    /**
     * Cloning only rebinds metadata; no other state exists.
     */
    override fun cloneWith(meta: PropertyMetaData<Type, Boolean>): BooleanWrapper<Type> {
        return BooleanWrapper(meta)
    }
}
