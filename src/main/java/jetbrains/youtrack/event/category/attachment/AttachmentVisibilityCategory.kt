/*
 * Registers a category for attachment visibility changes, joining the permitted user and group
 * matching with the attachment target type and entity wrapping.
 */
package jetbrains.youtrack.event.category.attachment

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.VisibilityCategoryMixin
import org.springframework.stereotype.Component

@Component
@RestPublic
internal class AttachmentVisibilityCategory : AbstractEventCategory("ATTACHMENT_VISIBILITY"),
    VisibilityCategoryMixin, IssueAttachmentsCategoryMixin
