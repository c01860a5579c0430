/*
 * Persists one changed field as an abstract entity linked either to an event or to an aggregation
 * change that groups child changes. Subclasses supply the field type and a descriptor.
 * entityMetaData turns the owning entity type name into store metadata for them.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdMultiParent
import kotlinx.dnq.xdRequiredStringProp

abstract class XdFieldChange(
    entity: Entity
) : XdEntity(entity) {

    companion object : XdNaturalEntityType<XdFieldChange>("FieldChange", SpringStoreContainer)

    var fieldName by xdRequiredStringProp()

    var event by xdMultiParent(XdEvent::changes)

    /**
     * Set when this change is nested inside an aggregation change; that parent's field type then
     * names the entity type.
     */
    var parentChange by xdMultiParent(XdAggregationChange::childChanges)

    abstract val fieldType: String?

    abstract val descriptor: FieldChangeData

    // The entity type comes from the parent event, or else from the parent change
    protected val entityMetaData: EntityMetaData?
        get() {
            // The event wins when both parents are set; with neither, the getter throws instead of
            // returning null.
            val entityTypeName = event?.entityType ?: parentChange?.fieldType ?: throw IllegalStateException(
                    "FieldChange has neither parent Event nor parent change"
                )
            val modelMetaData = entityStore.modelMetaData
                ?: throw IllegalStateException("ModelMetaData is undefined for the entityStore")
            return modelMetaData.getEntityMetaData(entityTypeName)
        }
}
