/*
 * An event entity that records a field change by storing its whole descriptor as a Java-serialized
 * blob. The field name and type are also kept as plain properties. The companion's new serializes
 * the descriptor, and reading descriptor deserializes it again.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.event

import java.io.ByteArrayInputStream
import java.io.Serializable

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBlobProp
import kotlinx.dnq.xdStringProp

import org.apache.commons.lang.SerializationUtils

class XdSerializedFieldChange(entity: Entity) : XdFieldChange(entity) {
    override var fieldType by xdStringProp()
    var data by xdBlobProp()

    override val descriptor: FieldChangeData
        get() = SerializationUtils.deserialize(data) as FieldChangeData

    companion object : XdNaturalEntityType<XdSerializedFieldChange>("SerializedFieldChange", SpringStoreContainer) {
        fun new(descriptor: FieldChangeData) = new {
            fieldName = descriptor.fieldName
            fieldType = descriptor.fieldType
            // The cast throws ClassCastException for descriptors that are not Serializable.
            data = ByteArrayInputStream(SerializationUtils.serialize(descriptor as Serializable))
        }
    }
}
