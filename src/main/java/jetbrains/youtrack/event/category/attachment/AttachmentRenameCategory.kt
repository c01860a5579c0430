/*
 * Recognizes renames of issue attachments: events on the attachment's name member that carry a
 * previous value, reported as a string activity under the predefined attachment-name field.
 */
package jetbrains.youtrack.event.category.attachment

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import org.springframework.stereotype.Component

@Component
@RestPublic
internal class AttachmentRenameCategory : AbstractEventCategory("ATTACHMENT_RENAME"),
    EntityMemberEventCategoryMixin, IssueAttachmentsCategoryMixin {

    override val acceptedMemberName get()= "name"

    override fun match(e: Event): Boolean {
        // Runs the member-name check from EntityMemberEventCategoryMixin first; if that passes, an
        // event without an old property value is still rejected.
        if (!super<EntityMemberEventCategoryMixin>.match(e)) return false
        return e.oldPropertyValue != null
    }

    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldAttachmentName") as IField

    override fun createActivity(e: Event) = SimpleValueActivityItem<String>(e)
}
