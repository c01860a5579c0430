/*
 * Nullable counterpart of the required entity property delegate: reads and writes go to the
 * TransientEntity given at construction, not to thisRef, and null is returned or stored as is.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import kotlin.reflect.KProperty

open class EntityPropertyNullableDelegate<R : Entity, T : Comparable<T>>(val entity: TransientEntity, val clazz: Class<T>, propertyName: String) : PropertyDelegate<R, T?>(PropertyMetaData<R, T?>(propertyName, null)) {
    override fun getValue(thisRef: R, property: KProperty<*>): T? {
        // Returns null when nothing is stored, since the default passed is null.
        return PrimitiveAssociationSemantics.get<T>(
            entity,
            name(property),
            clazz,
            null
        )
    }
    override fun setValue(thisRef: R, property: KProperty<*>, value: T?) {
        PrimitiveAssociationSemantics.set(entity, name(property), value)
    }

    /**
     * Throws for any metadata, because copying is unsupported.
     */
    override fun cloneWith(meta: PropertyMetaData<R, T?>): PropertyDelegate<R, T?> {
        throw UnsupportedOperationException()
    }
}
