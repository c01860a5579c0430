package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.LinkChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.PropertyChangeData
import jetbrains.jetpass.userManagement.persistence.event.mapping.HiddenFromLogFieldDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.MappedFieldDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.SecretFieldDescriptor
import kotlinx.dnq.XdEntity

/**
 * Collects the changes of the mapped fields of one changed entity: a field is reported when the type
 * descriptor of the entity maps it and it is not ignored. A created entity reports its fields as set,
 * a removed one as cleared.
 */
class ChangesCollector(private val typeDescriptorManager: EventTypeDescriptorManager) {

    fun getFieldChanges(change: TransientEntityChange, ignoredFields: List<String>): List<FieldChangeData> {
        val old: Entity? = if (change.changeType == EntityChangeType.ADD) null else change.snapshotEntity
        val new: Entity? = if (change.changeType == EntityChangeType.REMOVE) null else change.transientEntity
        val entity = new ?: old ?: return emptyList()
        val descriptor = typeDescriptorManager.getDescriptorForEntityType(entity.type) ?: return emptyList()
        fun mapped(field: String) =
            if (field in ignoredFields) null else descriptor.getFieldDescriptor(field) as? MappedFieldDescriptor

        val result = ArrayList<FieldChangeData>()
        val properties = if (change.changeType == EntityChangeType.UPDATE) change.changedProperties.orEmpty() else entity.propertyNames
        for (property in properties) {
            val field = mapped(property) ?: continue
            val oldValue = old?.getProperty(property)
            val newValue = new?.getProperty(property)
            if (oldValue == newValue) continue
            val hidden = field is HiddenFromLogFieldDescriptor || field is SecretFieldDescriptor
            result.add(PropertyChangeData(property, (newValue ?: oldValue)?.javaClass?.simpleName, oldValue, newValue, hidden))
        }
        val links: Map<String, Pair<List<Entity>, List<Entity>>> = when (change.changeType) {
            EntityChangeType.UPDATE -> change.changedLinksDetailed.orEmpty()
                .mapValues { (_, c) -> c.removedEntities.toList<Entity>() to c.addedEntities.toList<Entity>() }
            EntityChangeType.ADD -> entity.linkNames.associateWith { emptyList<Entity>() to entity.getLinks(it).toList() }
            else -> entity.linkNames.associateWith { entity.getLinks(it).toList() to emptyList<Entity>() }
        }
        for ((link, removedAndAdded) in links) {
            if (mapped(link) == null) continue
            val (removed, added) = removedAndAdded
            val targetType = (added.firstOrNull() ?: removed.firstOrNull() ?: continue).type
            result.add(LinkChangeData.fromEntityDataIterable(link, targetType, removed, added))
        }
        return result
    }
}

/** The entity that the change is of: for a removed one, as it was before. */
fun getTarget(change: TransientEntityChange): XdEntity = change.getTarget()

/** The entity that the change is of: for a removed one, as it was before. */
@get:JvmName("targetOfChange")
val TransientEntityChange.target: XdEntity get() = getTarget()
