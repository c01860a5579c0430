/*
 * Long counterpart of IntWrapper: it reads and writes the named property on thisRef's entity using
 * the boxed Long class, and cloneWith wraps new metadata in a fresh instance.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

open class LongWrapper<Type : DatabaseEntity>(meta: PropertyMetaData<Type, Long>) : PropertyDelegate<Type, Long>(meta) {
    public override fun getValue(thisRef: Type, property: KProperty<*>): Long {
        val entityName = name(property)
        val defaultValue: Long = 0L
        // Null from the lookup becomes 0L, so an unset property and a stored 0L read the same;
        // after setValue(42L), the read gives 42.
        return PrimitiveAssociationSemantics.get<Long>(
                thisRef.entity,
                entityName,
                Long::class.javaObjectType,
                null
        ) ?: defaultValue
    }

    override fun setValue(thisRef: Type, property: KProperty<*>, value: Long) {
        val entityName = name(property)
        PrimitiveAssociationSemantics.set(thisRef.entity, entityName, value, Long::class.javaObjectType)

    }

    public override fun cloneWith(meta: PropertyMetaData<Type, Long>): LongWrapper<Type> {
        return LongWrapper(meta)
    }
}
