/*
 * Builds the change part of a notification by reading the change property from the notification
 * data and wrapping it in ChangeJSON. ChangeJSON gets a converter that picks a JSON class for each
 * changed value by comparing the value's type with the type names held in the private fields
 * below. Types that match none of them become a plain name-and-id entry.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdRemovedCustomFieldPrototype
import jetbrains.charisma.main.persistentFileService
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.security.SignatureDuration
import kotlinx.dnq.toXd

internal object IssueChangeDataSerializer {
    /**
     * Returns null when the data holds no change property.
     */
    fun createChangeJson(data: NotificationData) =
        data.get(changeNotificationProperty)?.let { adapter ->
            ChangeJSON(adapter) { namedValue, name, value ->
                when (value.type) {
                    // Attachment values get a relative file link that is signed for the notification
                    // duration.
                    attachment -> AttachmentJSON(
                        name,
                        entityId = value.toIdString(),
                        url = persistentFileService.urlOf(
                            value.toXd(), absolute = false, signatureDuration = SignatureDuration.NOTIFICATIONS
                        )
                    )
                    issue -> PartialIssueJSON(name, value)
                    sprint -> SprintJSON(name, value)
                    // Current and removed custom field prototypes both map to CustomFieldJSON,
                    // which gets the whole named value rather than just its name.
                    customFieldPrototype -> CustomFieldJSON(namedValue, value)
                    removedFieldPrototype -> CustomFieldJSON(namedValue, value)
                    workItem -> WorkItemJSON(name, value)
                    else -> EntityValueJSON(name, value.toIdString())
                }
            }
        }

    private val attachment = XdIssueAttachment.entityType
    private val issue = XdIssue.entityType
    /**
     * Sprint and work item types are matched by literal names instead of an entityType constant.
     */
    private val sprint = "Sprint"
    private val customFieldPrototype: String = XdCustomFieldPrototype.entityType
    private val removedFieldPrototype: String = XdRemovedCustomFieldPrototype.entityType
    private val workItem = "IssueWorkItem"
}
