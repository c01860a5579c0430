/*
 * Stores a non-null Byte property as a primitive on the backing entity, passing the boxed Byte
 * class as the stored type for both reading and writing.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

open class ByteWrapper<Type : DatabaseEntity>(meta: PropertyMetaData<Type, Byte>) : PropertyDelegate<Type, Byte>(meta) {
    override fun getValue(thisRef: Type, property: KProperty<*>): Byte {
        val name = name(property)
        // A null lookup result, as for an unset property, falls back to 0, so unset and zero
        // cannot be told apart on read.
        return PrimitiveAssociationSemantics.get(
                thisRef.entity,
                name,
                Byte::class.javaObjectType,
                null
        ) as Byte? ?: 0
    }

    override fun setValue(thisRef: Type, property: KProperty<*>, value: Byte) {
        PrimitiveAssociationSemantics.set(thisRef.entity, name(property), value, Byte::class.javaObjectType)
    }

    /**
     * Cloning only rebinds metadata; the wrapper holds no other state.
     */
    override fun cloneWith(meta: PropertyMetaData<Type, Byte>): ByteWrapper<Type> {
        return ByteWrapper(meta)
    }

}
