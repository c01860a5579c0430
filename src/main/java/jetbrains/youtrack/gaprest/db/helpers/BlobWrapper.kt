/*
 * Maps a nullable InputStream property straight onto a blob of the backing entity under the
 * property's mapped name, with no caching or conversion.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import java.io.InputStream
import kotlin.reflect.KProperty

open class BlobWrapper<Type : DatabaseEntity>(meta: PropertyMetaData<Type, InputStream?>) : PropertyDelegate<Type, InputStream?>(meta) {
    override fun getValue(thisRef: Type, property: KProperty<*>): InputStream? {
        // Each read asks the entity for the blob again, since nothing is kept between calls.
        return PrimitiveAssociationSemantics.getBlob(thisRef.entity, name(property))
    }

    override fun setValue(thisRef: Type, property: KProperty<*>, value: InputStream?) {
        PrimitiveAssociationSemantics.setBlob(thisRef.entity, name(property), value)
    }

    /**
     * Clones carry only the new metadata, as the wrapper keeps no other state.
     */
    override fun cloneWith(meta: PropertyMetaData<Type, InputStream?>): BlobWrapper<Type> {
        return BlobWrapper(meta)
    }

}
