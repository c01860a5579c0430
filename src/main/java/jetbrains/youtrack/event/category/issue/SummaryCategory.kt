/*
 * Handles issue events on the summary member, which the entity-member mixin matches through
 * acceptedMemberName. getField ignores the event and returns the predefinedFieldSummary bean,
 * looked up on each call.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import org.springframework.stereotype.Component

@RestPublic
@Component
public class SummaryCategory: AbstractEventCategory("SUMMARY"), EntityMemberEventCategoryMixin, IssueCategoryMixin {
  override val acceptedMemberName: String = "summary"

  override fun getField(e: Event): IField {
    return ServiceLocator.getBean("predefinedFieldSummary") as IField
  }

  /**
   * The activity item is built from the event alone; the String type argument fixes the value type
   * it reports for the summary.
   */
  override fun createActivity(e: Event): SimpleValueActivityItem<String> {
    return SimpleValueActivityItem<String>(e)
  }
}
