package jetbrains.jetpass.userManagement.persistence.dnq.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.APIVersion
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.event.change.EventData
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.xdRequiredLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTime

/**
 * A stored change of an entity of the service: what happened (created, changed, removed), to which
 * entity, by whom and when, with the changed fields. Events come in bundles, one a transaction.
 */
class XdEvent(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdEvent>("Event", SpringStoreContainer) {
        fun new(data: EventData, author: XdEventOwnerDescriptor?, timestamp: DateTime?): XdEvent = new {
            id = XdModel.currentSession(entityStore).getSequence("Event.id").increment()
            type = data.type
            targetId = data.targetId
            entityType = data.entityType
            presentation = data.presentation
            this.timestamp = timestamp ?: DateTime.now()
            authorDescriptor = author
            ignoredSince = data.ignoredSince?.toString()
            data.changes.forEach { changes.add(it.createFieldChange()) }
        }

        /** The events that a client of the API version sees: those not hidden from that version on. */
        fun getEventsForAPIVersion(version: APIVersion): XdQuery<XdEvent> {
            val visible = all().asSequence().filter { event ->
                event.ignoredSince?.let { APIVersion.fromString(it) > version } ?: true
            }.toList()
            return queryOf(*visible.toTypedArray())
        }

        /** The events about entities of the type. */
        fun getEventsForTargetType(entityType: String): XdQuery<XdEvent> = query(XdEvent::entityType eq entityType)
    }

    var id by xdRequiredLongProp(unique = true)
    var type by xdLink1(XdEventType)
    var targetId by xdRequiredStringProp()
    var entityType by xdRequiredStringProp()
    var presentation by xdStringProp()
    var timestamp by xdRequiredDateTimeProp()
    var eraseTimestamp by xdDateTimeProp()
    var ignoredSince by xdStringProp()
    var authorDescriptor: XdEventOwnerDescriptor? by xdLink0_1(XdEventOwnerDescriptor, onTargetDelete = OnDeletePolicy.CLEAR)
    var parent: XdPersistentEventBundle by xdParent(XdPersistentEventBundle::events)
    val changes: XdMutableQuery<XdFieldChange> by xdChildren0_N(XdFieldChange::event)

    val authorUUID: String? get() = authorDescriptor?.uuid
    val authorName: String? get() = authorDescriptor?.name

    /** The changed fields as the API reports them. */
    val apiChanges: List<FieldChangeData> get() = changes.asSequence().map { it.descriptor }.toList()
}
