/*
 * Turns issue events on the usesMarkdown member into activity items that carry the new boolean
 * markup flag. The entity-member mixin does the matching by reading acceptedMemberName.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.UsesMarkupActivityItem
import org.springframework.stereotype.Component

@RestPublic
@Component
public class IssueUsesMarkdownCategory : AbstractEventCategory("ISSUE_USES_MARKDOWN"), EntityMemberEventCategoryMixin, IssueCategoryMixin {
  override val acceptedMemberName: String = "usesMarkdown"

  override fun createActivity(e: Event): UsesMarkupActivityItem {
    // The cast expects the event's new property value to be a non-null Boolean. A null or
    // non-Boolean value makes the cast throw.
    val usesMarkupValue = e.newPropertyValue as Boolean
    return UsesMarkupActivityItem(e, usesMarkupValue)
  }
}
