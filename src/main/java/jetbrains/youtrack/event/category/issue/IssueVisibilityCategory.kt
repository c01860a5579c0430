/*
 * Marks issue visibility events as their own category, with matching taken from the visibility
 * mixin. For every event, the field resolves to the Spring bean named predefinedFieldVisibleTo.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.VisibilityCategoryMixin
import org.springframework.stereotype.Component

@RestPublic
@Component
public class IssueVisibilityCategory : AbstractEventCategory("ISSUE_VISIBILITY"), VisibilityCategoryMixin, IssueCategoryMixin {
  /**
   * The event argument is ignored: each call looks up the same bean and casts it to IField,
   * throwing if the bean has another type.
   */
  override fun getField(e: Event): IField {
    return ServiceLocator.getBean("predefinedFieldVisibleTo") as IField
  }
}
