/*
 * Defines the issue event category for the users who voted on an issue, registered under the
 * "VOTERS" id. It accepts the "voters" member and resolves its field from the
 * "predefinedFieldVotedBy" bean. It builds a voters-specific activity item and wraps events in the
 * same votes-based proxy as the vote-count category.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.VotersActivityItem
import jetbrains.youtrack.event.security.VotesBasedProxyEvent
import org.springframework.stereotype.Component

@RestPublic
@Component
class VotersCategory : AbstractEventCategory("VOTERS"), EntityMemberEventCategoryMixin, IssueCategoryMixin {

    override val acceptedMemberName: String = "voters"

    /**
     * The bean is fetched on each call, and the event argument is ignored.
     */
    override fun getField(e: Event) =
            ServiceLocator.getBean("predefinedFieldVotedBy") as IField

    /**
     * Unlike the vote-count category, this one uses a dedicated activity item rather than a simple
     * typed value.
     */
    override fun createActivity(e: Event) = VotersActivityItem(e)

    override fun createProxyEvent(e: Event): Event = VotesBasedProxyEvent(e, this)
}
