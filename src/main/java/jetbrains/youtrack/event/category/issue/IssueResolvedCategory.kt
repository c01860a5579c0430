/*
 * Classifies changes to an issue's resolved member as resolution activity items and reports the
 * predefined resolved field for them.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.IssueResolvedActivityItem
import org.springframework.stereotype.Component

@RestPublic
@Component
class IssueResolvedCategory : AbstractEventCategory("RESOLVED"), EntityMemberEventCategoryMixin, IssueCategoryMixin {

    override val acceptedMemberName: String = "resolved"

    /**
     * Ignores the event and looks the field bean up by name on each call; a bean that is not an
     * IField fails the cast.
     */
    override fun getField(e: Event): IField {
        return ServiceLocator.getBean("predefinedFieldResolved") as IField
    }

    override fun createActivity(e: Event): IssueResolvedActivityItem {
        return IssueResolvedActivityItem(e)
    }
}
