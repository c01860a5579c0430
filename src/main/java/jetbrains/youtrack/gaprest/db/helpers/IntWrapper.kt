/*
 * Maps a non-null Int property onto the entity of the object it is attached to, reading and
 * writing with the boxed Integer class; cloneWith makes a fresh wrapper for new metadata.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

open class IntWrapper<Type : DatabaseEntity>(meta: PropertyMetaData<Type, Int>) : PropertyDelegate<Type, Int>(meta) {
    public override fun getValue(thisRef: Type, property: KProperty<*>): Int {
        val entityName = name(property)
        val defaultValue = 0
        // An unset property yields null and reads as 0, so callers cannot tell it apart from a
        // stored 0; after setValue(7), the read gives 7.
        return PrimitiveAssociationSemantics.get<Int>(
                thisRef.entity,
                entityName,
                Int::class.javaObjectType,
                null
        ) ?: defaultValue
    }

    override fun setValue(thisRef: Type, property: KProperty<*>, value: Int) {
        val entityName = name(property)
        PrimitiveAssociationSemantics.set(thisRef.entity, entityName, value, Int::class.javaObjectType)

    }

    public override fun cloneWith(meta: PropertyMetaData<Type, Int>): IntWrapper<Type> {
        return IntWrapper(meta)
    }
}
