/*
 * Maps events that change an issue's description member to description activity items and reports
 * the predefined description field for them.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.TextMarkupActivityItem
import org.springframework.stereotype.Component

@RestPublic
@Component
class DescriptionCategory : AbstractEventCategory("DESCRIPTION"), EntityMemberEventCategoryMixin, IssueCategoryMixin {

    override val acceptedMemberName: String = "description"

    /**
     * The event is ignored; the bean is looked up by name on each call, and a bean that is not an
     * IField fails the cast.
     */
    override fun getField(e: Event): IField {
        return ServiceLocator.getBean("predefinedFieldDescription") as IField
    }

    override fun createActivity(e: Event): TextMarkupActivityItem {
        return TextMarkupActivityItem(e)
    }
}
