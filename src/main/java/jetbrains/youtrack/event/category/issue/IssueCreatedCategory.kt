/*
 * Classifies issue creation events, reporting the predefined created field for them and turning
 * each into a creation activity item.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.IssueCreatedActivityItem
import org.springframework.stereotype.Component

@RestPublic
@Component
class IssueCreatedCategory : AbstractEventCategory("CREATED"), AddEntityCategoryMixin, IssueCategoryMixin {

    /**
     * Needs both the add-entity mixin's own test and an ADD event type;
     * super<AddEntityCategoryMixin> picks that mixin's implementation among the supertypes, and
     * the type check runs only when the mixin matches.
     */
    override fun match(e: Event): Boolean {
        return super<AddEntityCategoryMixin>.match(e) && e.type == XdEventType.ADD
    }

    override fun getField(e: Event): IField {
        return ServiceLocator.getBean("predefinedFieldCreated") as IField
    }

    override fun createActivity(e: Event): IssueCreatedActivityItem {
        return IssueCreatedActivityItem(e)
    }
}
