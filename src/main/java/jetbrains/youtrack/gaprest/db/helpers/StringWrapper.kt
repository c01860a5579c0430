/*
 * Delegate for a required string kept as a primitive property of the wrapped entity, under the
 * store name given by name(property). An absent stored value is turned into an error when read,
 * which lets the Kotlin type stay non-null.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

/**
 * For required strings, which can't be null in db
 */
class StringWrapper<Type : DatabaseEntity>(meta: PropertyMetaData<Type, String>) : PropertyDelegate<Type, String>(meta) {

    override fun setValue(thisRef: Type, property: KProperty<*>, value: String) {
        PrimitiveAssociationSemantics.set(thisRef.entity, name(property), value, String::class.java)
    }

    override fun getValue(thisRef: Type, property: KProperty<*>): String {
        // The null default means an absent value comes back as null, and error then throws
        // IllegalStateException with the property's store name.
        return (PrimitiveAssociationSemantics.get(thisRef.entity, name(property), String::class.java, null)
                ?: error("Property ${name(property)} is required")) as String
    }

    /**
     * Only the metadata is carried over, since the delegate holds no other state.
     */
    override fun cloneWith(meta: PropertyMetaData<Type, String>): StringWrapper<Type> {
        return StringWrapper(meta)
    }
}
