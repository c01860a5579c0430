/*
 * Exposes a stored XdEvent through the API Event interface, running each getter inside
 * legacyTransactional so callers need no open transaction. Scalar getters read the event or its
 * parent directly. Type names go through the container's API type mapping. The list of field
 * changes is built by the companion toChanges, which filters and converts the raw change data
 * using the descriptor of the event's entity type.
 */
package jetbrains.jetpass.dao.dnq.api.event

import java.util.Calendar

import jetbrains.jetpass.api.event.Change
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassIdItem
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventType
import jetbrains.jetpass.userManagement.persistence.event.change.AggregationChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.LinkChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.PropertyChangeData
import jetbrains.jetpass.userManagement.persistence.event.mapping.MappedFieldDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor

class JetPassEvent(xd: XdEvent, container: JetPassDAOContainer) : JetPassIdItem<XdEvent>(xd, container), Event {

    override fun getId(): String = legacyTransactional { xd.id.toString() }
    /**
     * The timestamp comes from the parent entity, not from the event itself, and is null when the
     * parent has none.
     */
    override fun getTimestamp(): Calendar? = legacyTransactional {
        xd.parent.timestamp?.toCalendar()
    }

    override fun getEraseTimestamp(): Calendar? = legacyTransactional {
        xd.eraseTimestamp?.toCalendar()
    }

    /**
     * The event kind is mapped to Event.Type and turned into a string after the transaction ends;
     * any kind other than CREATE, REMOVE or UPDATE throws IllegalStateException through error.
     */
    override fun getType(): String = legacyTransactional {
        when (xd.type) {
            XdEventType.CREATE -> Event.Type.CREATE
            XdEventType.REMOVE -> Event.Type.REMOVE
            XdEventType.UPDATE -> Event.Type.UPDATE
            else -> error("Unknown state ${xd.type.name}")
        }
    }.toString()

    override fun getTargetId(): String = legacyTransactional { xd.targetId }

    override fun getTargetPresentation(): String? = legacyTransactional { xd.presentation }

    /**
     * The stored entity type is translated to its API type name by the container.
     */
    override fun getTargetType(): String = legacyTransactional { container.getAPIType(xd.entityType) }

    override fun getChanges(): Sequence<Change> = legacyTransactional {
        // The descriptor may be null, and then toChanges drops every change and returns an empty
        // sequence.
        val typeDescriptor = container.getDescriptorForEntityType(xd.entityType)
        toChanges(xd.apiChanges, container, typeDescriptor)
    }

    override fun getAuthor(): String? = legacyTransactional { xd.authorUUID }
    override fun getAuthorPresentation(): String? = legacyTransactional { xd.authorName }

    override fun getAuthorType(): String? = legacyTransactional {
        // This is null when the event has no author descriptor or the descriptor has no entity
        // type.
        xd.authorDescriptor?.entityType?.let { container.getAPIType(it) }
    }

    companion object {
        /**
         * Keeps the input order and drops any change whose field has no MappedFieldDescriptor, or
         * whose data is not property, link or aggregation change data. Property changes receive
         * only the API field, while link and aggregation changes also receive the container.
         */
        fun toChanges(
            changes: Iterable<FieldChangeData>,
            container: JetPassDAOContainer,
            typeDescriptor: TypeDescriptor?
        ): Sequence<Change> {
            return ListSequence(changes.mapNotNull(
                fun(changeData: FieldChangeData): Change? {

                    val fieldDescriptor = typeDescriptor?.getFieldDescriptor(changeData.fieldName)
                    if (fieldDescriptor !is MappedFieldDescriptor) return null

                    return when (changeData) {
                        is PropertyChangeData -> JetPassPrimitiveChange(fieldDescriptor.apiField, changeData)
                        is LinkChangeData -> JetPassLinkChange(fieldDescriptor, changeData, container)
                        is AggregationChangeData -> JetPassAggregationChange(fieldDescriptor, changeData, container)
                        else -> null
                    }
                }
            ))
        }
    }
}
