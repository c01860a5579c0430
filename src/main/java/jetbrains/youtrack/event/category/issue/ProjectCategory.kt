/*
 * Handles issue events on the project member, which the entity-member mixin matches by
 * acceptedMemberName. getField returns the predefinedFieldProject bean whatever the event is.
 * createProxyEvent wraps the event in a ProjectProxyEvent that also receives this category, and
 * createActivity builds a ProjectActivityItem straight from the event.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.ProjectActivityItem
import jetbrains.youtrack.event.security.ProjectProxyEvent
import org.springframework.stereotype.Component

@RestPublic
@Component
public class ProjectCategory: AbstractEventCategory("PROJECT"), EntityMemberEventCategoryMixin, IssueCategoryMixin {
  override val acceptedMemberName: String = "project"

  override fun getField(e: Event): IField {
    return ServiceLocator.getBean("predefinedFieldProject") as IField
  }

  override fun createProxyEvent(e: Event): Event {
    return ProjectProxyEvent(e, this)
  }

  override fun createActivity(e: Event): ProjectActivityItem {
    return ProjectActivityItem(e)
  }
}
