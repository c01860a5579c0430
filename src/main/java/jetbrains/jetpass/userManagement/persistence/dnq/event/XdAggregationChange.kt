package jetbrains.jetpass.userManagement.persistence.dnq.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.event.change.AggregationChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData

import kotlinx.dnq.link.xdChildren0_N
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdStringProp

class XdAggregationChange(entity: Entity) : XdFieldChange(entity) {

    companion object : XdNaturalEntityType<XdAggregationChange>("JPAggregationChange", SpringStoreContainer) {

        /**
         * Child changes are attached as aggregated children whose parentChange points back to this
         * change.
         */
        fun new(fieldName: String, childType: String?, childChanges: List<out XdFieldChange>) = XdAggregationChange.new {
            this.fieldName = fieldName
            this.childType = childType
            this.childChanges.addAll(childChanges)
        }
    }

    val childChanges: XdMutableQuery<XdFieldChange> by xdChildren0_N(XdFieldChange::parentChange)

    // The entity type of the children as the change was made
    var childType by xdStringProp()

    override val fieldType: String? get() {
        // The entity type at the far end of the association named fieldName; a field that is no
        // association (such as a user's permanent tokens) gives the type the children were made of.
        return entityMetaData?.getAssociationEndMetaData(fieldName)?.oppositeEntityMetaData?.type ?: childType
    }

    override val descriptor: FieldChangeData get() {
        // Builds each child's descriptor eagerly, so a deep aggregation is walked in full on every
        // call.
        val nestedChanges = childChanges.asSequence().map { it.descriptor }.toList()

        return AggregationChangeData(fieldName, null, fieldType, nestedChanges)
    }

}
