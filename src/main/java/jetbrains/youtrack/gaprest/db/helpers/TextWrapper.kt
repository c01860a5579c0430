/*
 * Delegate that keeps a nullable string in a blob property rather than a primitive one. Reads use
 * getBlobAsString and writes use setBlobWithFixedNewlines, so long text goes through the store's
 * blob path under the store name given by name(property).
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

class TextWrapper<Type : DatabaseEntity>(meta: PropertyMetaData<Type, String?>) : PropertyDelegate<Type, String?>(meta) {

    override fun getValue(thisRef: Type, property: KProperty<*>): String? {
        return PrimitiveAssociationSemantics.getBlobAsString(thisRef.entity, name(property))
    }

    override fun setValue(thisRef: Type, property: KProperty<*>, value: String?) {
        PrimitiveAssociationSemantics.setBlobWithFixedNewlines(thisRef.entity, name(property), value)
    }

    override fun cloneWith(meta: PropertyMetaData<Type, String?>): TextWrapper<Type> {
        // The copy needs only the new metadata, because the delegate keeps no other state.
        return TextWrapper(meta)
    }
}
