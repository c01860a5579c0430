/*
 * Describes one change event on a persisted entity: its event type, the target's id and the list
 * of field changes. Two instances for the same target can be combined with merge, which changes
 * the receiver in place and returns it. createEvent then passes the data to XdEvent.new for
 * storing, and print renders it as a tab-indented text tree.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import jetbrains.jetpass.api.APIVersion
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventOwnerDescriptor
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventType
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.entityType
import mu.KLogging
import org.apache.commons.lang.StringUtils
import org.joda.time.DateTime

class EventData(var type: XdEventType,
                targetType: XdEntityType<out XdUUIDObject>,
                val targetId: String,
                target: XdUUIDObject,
                var changes: List<FieldChangeData>,
                val ignoredSince: APIVersion? = null) : Data(target.presentation, targetType.entityTypeId, target.entityId) {

    val targetType: XdEntityType<XdUUIDObject> = targetType

    /**
     * Takes the entity type from the target's runtime class and uses the target's uuid as
     * targetId.
     */
    constructor(type: XdEventType, target: XdUUIDObject,
                changes: List<FieldChangeData>,
                ignoredSince: APIVersion? = null) : this(type, target.javaClass.kotlin.entityType, target.uuid, target, changes, ignoredSince)

    companion object : KLogging()

    /**
     * Differences in entity type or target are only logged as warnings, and the merge still goes
     * ahead.
     */
    fun merge(that: EventData): EventData {
        if (typeId != that.typeId) {
            logger.warn { "Merged events \'$presentation\' and \'${that.presentation}\' have different entity types \'${entityType} <${typeId}>\' != \'${that.entityType} <${that.typeId}>\'" }
        }

        if (targetId != that.targetId) {
            logger.warn { "Merged events \'$presentation\' and \'${that.presentation}\' have different targets \'${targetId}\' != \'${that.targetId}\'" }
        }

        // An UPDATE takes on the other event's type; any other type on the receiver is kept.
        if (type == XdEventType.UPDATE) {
            type = that.type
        }

        // The receiver's changes come first, so within each merge id they are reduced as
        // this.merge(that).
        changes = FieldChangeData.mergeRecursively(changes.asSequence(), that.changes.asSequence())
        return this
    }

    fun createEvent(descriptor: XdEventOwnerDescriptor?, timestamp: DateTime?): XdEvent {
        return XdEvent.new(this, descriptor, timestamp)
    }

    override fun <A : Appendable> print(appendable: A, indent: Int): A {
        val offset = StringUtils.repeat("\t", indent)
        appendable.append("$offset${type.name}: $entityType[$targetId]($presentation)")

        // Sorting by field name keeps the output order stable however merging grouped the changes;
        // each change goes on its own line, one tab deeper.
        changes.sortedBy { it.fieldName }.forEach {
            appendable.append('\n')
            it.print(appendable, indent + 1)
        }

        return appendable
    }
}
