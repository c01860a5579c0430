/*
 * Handles issue events on the tags member, which the entity-member mixin matches by
 * acceptedMemberName. createProxyEvent wraps each event in a TagsProxyEvent that also receives
 * this category. getField returns the predefinedFieldTag bean for every event, and createActivity
 * builds a TagsActivityItem from the event. The bean is looked up on each getField call rather
 * than held in a field.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.TagsActivityItem
import jetbrains.youtrack.event.security.TagsProxyEvent
import org.springframework.stereotype.Component

@RestPublic
@Component
public class TagsCategory: AbstractEventCategory("TAGS"), EntityMemberEventCategoryMixin, IssueCategoryMixin {
  override val acceptedMemberName: String = "tags"

  override fun createProxyEvent(e: Event): Event {
    return TagsProxyEvent(e, this)
  }

  override fun getField(e: Event): IField {
    return ServiceLocator.getBean("predefinedFieldTag") as IField
  }

  override fun createActivity(e: Event): TagsActivityItem {
    return TagsActivityItem(e)
  }
}
