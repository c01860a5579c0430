/*
 * An event entity that records a change to one primitive property: the field name, the old and new
 * values, and whether the change is hidden from the log. Both values are read and written through
 * PrimitiveAssociationSemantics under fixed property names, so any Comparable type can be stored.
 * The field type is looked up from the entity's metadata. The descriptor turns all of these into a
 * PropertyChangeData.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.event

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.SimplePropertyMetaDataImpl
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.PropertyChangeData

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp

class XdPrimitiveChange(entity: Entity) : XdFieldChange(entity) {
    // Values of any comparable type are stored directly on the underlying entity
    var oldValue: Comparable<*>?
        get() = PrimitiveAssociationSemantics.get(entity, OLD_VALUE_FIELD_NAME, Comparable::class.java, null)
        /**
         * The setter is private, so values can only be set inside this class, such as through the
         * companion's new.
         */
        private set(value) {
            PrimitiveAssociationSemantics.set(entity, OLD_VALUE_FIELD_NAME, value)
        }

    var newValue: Comparable<*>?
        get() = PrimitiveAssociationSemantics.get(entity, NEW_VALUE_FIELD_NAME, Comparable::class.java, null)
        private set(value) {
            PrimitiveAssociationSemantics.set(entity, NEW_VALUE_FIELD_NAME, value)
        }

    var isHiddenFromLog by xdBooleanProp()

    override val fieldType: String?
        get() {
            val metaData = entityMetaData
            // The metadata may be missing, so each step is null-safe.
            val propertyMetaData = metaData?.getPropertyMetaData(fieldName)
            // This gives null when the field is not a simple property, for example when it names a
            // link.
            return if (propertyMetaData is SimplePropertyMetaDataImpl) propertyMetaData.primitiveTypeName else null
        }

    override val descriptor: FieldChangeData
        get() = PropertyChangeData(fieldName, fieldType, oldValue, newValue, isHiddenFromLog)

    companion object : XdNaturalEntityType<XdPrimitiveChange>("JPPrimitiveChange", SpringStoreContainer) {
        // The getters and setters must use the same property names, or the stored values cannot be
        // read back.
        private const val OLD_VALUE_FIELD_NAME = "oldValue"
        private const val NEW_VALUE_FIELD_NAME = "newValue"

        fun new(
            fieldName: String,
            oldValue: Comparable<*>?,
            newValue: Comparable<*>?,
            isHiddenFromLog: Boolean) = new {
            this.fieldName = fieldName
            this.oldValue = oldValue
            this.newValue = newValue
            this.isHiddenFromLog = isHiddenFromLog
        }
    }
}
