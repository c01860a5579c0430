/*
 * Registers the sort keys and named filters for events when this Spring component is built, each
 * filter turning a parsed value into an event query. The author and target filters are each
 * registered once per accepted value type under one shared name. The time and id filters bound the
 * event set from either side.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.ValuePattern
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.gt
import kotlinx.dnq.query.le
import kotlinx.dnq.query.lt
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class EventFieldExecutorBundle : XdFieldExecutorBundle<XdEvent>(XdEvent) {
    init {
        sort(XdEvent::timestamp)
        sort(XdEvent::id)
        // The single "author" filter accepts a user, group or service, since each call adds one
        // more value type under that name.
        queryAuthor(QValue.user)
        queryAuthor(QValue.group)
        queryAuthor(QValue.service)
        queryLinkEquals(
            property = XdEvent::type,
            pattern = QValue.auditEventType,
            description = "Events of the given type created, updated or deleted",
            propertyName = "event"
        )
        // Matching is left to XdEvent.getEventsForTargetType with the parsed entity type.
        query("entityType", QValue.entityType, "Events with the entities of the given type") {
            XdEvent.getEventsForTargetType(it)
        }
        queryPropertyEquals(
            property = XdEvent::targetId,
            pattern = QValue.value,
            description = "Events with the given event target",
            uiFieldName = "target"
        )
        queryTarget(QValue.authModule)
        queryTarget(QValue.role)
        queryTarget(QValue.service)
        queryTarget(QValue.user)
        queryTarget(QValue.group)
        // The id bounds differ: beforeId=10 keeps id 10 (le), while afterId=10 drops it (gt).
        query("before", QValue.dateTime, "Events before the given moment") {
            XdEvent.all().query(XdEvent::timestamp lt it)
        }
        query("beforeId", QValue.number, "Events before the given id (inclusive)") {
            XdEvent.all().query(XdEvent::id le it)
        }
        query("after", QValue.dateTime, "Events after the given moment") {
            XdEvent.all().query(XdEvent::timestamp gt it)
        }
        query("afterId", QValue.number, "Events after the given id (exclusive)") {
            XdEvent.all().query(XdEvent::id gt it)
        }
    }

    /**
     * Events match when authorUUID equals the chosen object's uuid, so any XdUUIDObject subtype
     * can be an author.
     */
    private fun <V : XdUUIDObject> queryAuthor(pattern: ValuePattern<V>) {
        query("author", pattern, "Events triggered by the user, group or service") {
            XdEvent.all().query(XdEvent::authorUUID eq it.uuid)
        }
    }

    /**
     * Every target type shares one closure object, and only the value pattern changes between
     * registrations.
     */
    private fun <V : XdUUIDObject> queryTarget(pattern: ValuePattern<V>) {
        query("target", pattern, "Events with the given event target", EventFieldExecutorBundleQueryTargetClosure)
    }
}
