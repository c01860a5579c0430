/*
 * Handles issue events on the star member, which the entity-member mixin matches through
 * acceptedMemberName. Each event is wrapped in a StarProxyEvent that also receives this category.
 * The field is always the predefinedFieldStar bean, looked up on each call. Activity items are
 * StarActivityItem objects built from the event.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.StarActivityItem
import jetbrains.youtrack.event.security.StarProxyEvent
import org.springframework.stereotype.Component

@Component
public class StarCategory: AbstractEventCategory("TAGS"), EntityMemberEventCategoryMixin, IssueCategoryMixin {
  override val acceptedMemberName: String = "star"

  override fun createProxyEvent(e: Event): Event {
    return StarProxyEvent(e, this)
  }

  override fun getField(e: Event): IField {
    return ServiceLocator.getBean("predefinedFieldStar") as IField
  }

  override fun createActivity(e: Event): StarActivityItem {
    return StarActivityItem(e)
  }
}
