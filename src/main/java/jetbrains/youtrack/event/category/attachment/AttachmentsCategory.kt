/*
 * Classifies whole-attachment events, those with no member name, and reports them as attachment
 * activity items under the predefined attachments field.
 */
package jetbrains.youtrack.event.category.attachment

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.AttachmentActivityItem
import org.springframework.stereotype.Component

@Component
@RestPublic
internal class AttachmentsCategory : AbstractEventCategory("ATTACHMENTS"),
    EntityEventCategoryMixin, IssueAttachmentsCategoryMixin {

    /**
     * The null member-name test runs first, so member changes such as name or permitted user edits
     * are rejected before the inherited entity check.
     */
    override fun match(e: Event) = e.memberName == null && super<EntityEventCategoryMixin>.match(e)

    override fun getField(e: Event) = ServiceLocator.getBean("predefinedFieldAttachments") as IField

    override fun createActivity(e: Event) = AttachmentActivityItem(e)
}
