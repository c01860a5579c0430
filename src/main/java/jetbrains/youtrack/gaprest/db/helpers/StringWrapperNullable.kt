/*
 * Nullable form of the required-string delegate: reads and writes a primitive String property on
 * the wrapped entity with no check for absence. A value that was never stored reads back as null
 * rather than raising an error.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

class StringWrapperNullable<Type : DatabaseEntity>(meta: PropertyMetaData<Type, String?>) : PropertyDelegate<Type, String?>(meta) {

    override fun setValue(thisRef: Type, property: KProperty<*>, value: String?) {
        PrimitiveAssociationSemantics.set(thisRef.entity, name(property), value, String::class.java)
    }

    override fun getValue(thisRef: Type, property: KProperty<*>): String? {
        // The null default passed to get, together with the cast to String?, lets an absent
        // property return null instead of failing.
        return PrimitiveAssociationSemantics.get(thisRef.entity, name(property), String::class.java, null)
                as String?
    }

    override fun cloneWith(meta: PropertyMetaData<Type, String?>): StringWrapperNullable<Type> {
        return StringWrapperNullable(meta)
    }
}
