/*
 * Reads and writes a nullable Long on the wrapped entity through PrimitiveAssociationSemantics,
 * keyed by name(property) and typed as the boxed Long class so that null can travel both ways.
 */
package jetbrains.charisma.main

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

/**
 * A stored Long property of the entity; an absent value reads as null.
 */
class LongNullableWrapper<Type : DatabaseEntity>(meta: PropertyMetaData<Type, Long?>) : PropertyDelegate<Type, Long?>(meta) {
    /**
     * Null is passed as the fallback, so an unset property reads as null.
     */
    override fun getValue(thisRef: Type, property: KProperty<*>): Long? =
            PrimitiveAssociationSemantics.get(thisRef.entity, name(property), Long::class.javaObjectType, null)

    override fun setValue(thisRef: Type, property: KProperty<*>, value: Long?) {
        PrimitiveAssociationSemantics.set(thisRef.entity, name(property), value, Long::class.javaObjectType)
    }

    /**
     * Copies stay of this class, keeping the null reading.
     */
    override fun cloneWith(meta: PropertyMetaData<Type, Long?>): LongNullableWrapper<Type> = LongNullableWrapper(meta)
}
