/*
 * Splits one recorded change of the "tags" link into separate events, because the tag whose name
 * equals the star service's star name is handled apart from ordinary tags. multiply wraps the
 * stored event in a NonPropertyEvent and passes it to multiplyInMemory. That method partitions the
 * removed and added links by name into a star group and a tag group. Each non-empty group becomes
 * a NonPropertyEventCachedLinks on the same stored event, ordered star first, or tags first when
 * reverse is set.
 */
package jetbrains.youtrack.event.rollback.multiplier

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.xodus.lang.get
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.NonPropertyEvent
import jetbrains.youtrack.event.rollback.NonPropertyEventCachedLinks
import org.springframework.stereotype.Component

/**
 * Tags/Hashtags is separate property with system behaviour: star/unstar on issue related to hashtag.
 * We need divide system automatic event in 2 part: one for tags and one for stars
 */
@Component
class TagsEventMultiplier : EventMultiplier {
    override fun match(xdEvent: XdAbstractEvent, memberName: String?): Boolean {
        // A null member name never matches.
        return memberName == "tags"
    }

    override fun multiply(xdEvent: XdAbstractEvent, reverse: Boolean): List<Event> {
        val inMemoryEvent = NonPropertyEvent(xdEvent)

        return multiplyInMemory(inMemoryEvent, xdEvent, reverse)
    }

    fun multiplyInMemory(
        inMemoryEvent: NonPropertyEvent,
        xdEvent: XdAbstractEvent,
        reverse: Boolean
    ): List<Event> {
        val tagStarName = starService.getStarName()
        // partition puts matching links first, so star links land in removedStars and the rest in
        // removedTags.
        val (removedStars, removedTags) = inMemoryEvent.removedLinks.partition {
            it["name"] == tagStarName
        }
        val (addedStars, addedTags) = inMemoryEvent.addedLinks.partition {
            it["name"] == tagStarName
        }

        // Example: removing the star tag and adding a tag named bug gives a star event with one
        // removed link and a tags event with one added link; an empty group stays null and
        // listOfNotNull drops it.
        val starEvent = if (removedStars.isEmpty() && addedStars.isEmpty()) {
            null
        } else {
            NonPropertyEventCachedLinks(
                xdEvent,
                "star",
                removedStars,
                addedStars
            )
        }
        val tagsEvent = if (removedTags.isEmpty() && addedTags.isEmpty()) {
            null
        } else {
            NonPropertyEventCachedLinks(
                xdEvent,
                "tags",
                removedTags,
                addedTags
            )
        }
        return if (reverse) {
            listOfNotNull(
                tagsEvent,
                starEvent
            )
        } else {
            listOfNotNull(
                starEvent,
                tagsEvent
            )
        }
    }
}
