/*
 * Defines the "COMMENT" event category for changes to a comment's text member and renders them as
 * TextMarkupActivityItem.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.TextMarkupActivityItem
import jetbrains.youtrack.event.security.TargetProxyEvent
import org.springframework.stereotype.Component

@Component
@RestPublic
class CommentTextCategory : AbstractEventCategory("COMMENT"),
    EntityMemberEventCategoryMixin,
    IssueCommentCategoryMixin {

    override val acceptedMemberName: String = "text"

    /**
     * Ignores the event and fetches the predefinedFieldCommentText bean from ServiceLocator on
     * every call, so every text event reports the same field.
     */
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldCommentText") as IField

    /**
     * Each event is wrapped in a fresh anonymous TargetProxyEvent whose isEnabled is fixed to
     * false regardless of the event.
     */
    override fun createProxyEvent(e: Event): Event = object : TargetProxyEvent(e, this) {
        override val isEnabled: Boolean
            get() = false
    }

    override fun createActivity(e: Event) = TextMarkupActivityItem(e)
}
