/*
 * Defines the issue event category for an issue's vote count, registered as a Spring component
 * under the "VOTES" id. Its field comes from a bean lookup, its activity carries the value as an
 * Int, and each event is wrapped in a votes-based proxy tied to this category.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import jetbrains.youtrack.event.security.VotesBasedProxyEvent
import org.springframework.stereotype.Component

@RestPublic
@Component
class TotalVotesCategory : AbstractEventCategory("VOTES"), EntityMemberEventCategoryMixin, IssueCategoryMixin {

    override val acceptedMemberName: String = "votes"

    /**
     * The bean is fetched on every call rather than kept, and the event argument is not used.
     */
    override fun getField(e: Event) =
            ServiceLocator.getBean("predefinedFieldVotes") as IField

    /**
     * The generic argument fixes the activity's value type to Int, the vote count.
     */
    override fun createActivity(e: Event) = SimpleValueActivityItem<Int>(e)

    /**
     * The voters category wraps events the same way, so both vote categories share one proxy type.
     */
    override fun createProxyEvent(e: Event): Event = VotesBasedProxyEvent(e, this)
}
