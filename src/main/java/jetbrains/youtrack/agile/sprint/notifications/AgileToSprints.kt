/*
 * Turns an event's added and removed sprint links into one entry per board, each holding the names
 * of the sprints added and removed.
 */
package jetbrains.youtrack.agile.sprint.notifications

import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.events.Event
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery

/**
 * Instances come only from getAgilesToSprints, which pairs each board's added and removed sprints.
 */
class AgileToSprints private constructor(agile: XdAgile, added: Iterable<XdSprint>, removed: Iterable<XdSprint>) {

    val agile: String = agile.name
    val addedSprints: Iterable<String>
    val removedSprints: Iterable<String>

    init {
        // When a board has sprints disabled, every sprint name is replaced with the localized
        // "added to board" or "removed from board" text.
        val isSprintDisabled = agile.disableSprints
        addedSprints = added.map {if (isSprintDisabled) Localization.addedToBoard() else it.name}
        removedSprints = removed.map { if (isSprintDisabled) Localization.removedFromBoard() else it.name }
    }

    companion object {

        /**
         * Board entries from removed links come first, each with that board's added sprints or an
         * empty set. Boards that only have added sprints follow. For example, removed {A: s1} and
         * added {A: s2, B: s3} give A(added s2, removed s1) and then B(added s3).
         */
        fun getAgilesToSprints(e: Event): Iterable<AgileToSprints> {
            val addedSprints: Map<XdAgile, Set<XdSprint>> = getAgilesToSprints(e.addedLinks.asQuery(XdSprint).asIterable())
            val removedSprints: Map<XdAgile, Set<XdSprint>> = getAgilesToSprints(e.removedLinks.asQuery(XdSprint).asIterable())
            val result =  mutableListOf<AgileToSprints>()
            val empty: Set<XdSprint> = emptySet()
            for ((agile, removed) in removedSprints)
                result += AgileToSprints(agile,
                        added = addedSprints.getOrDefault(agile, empty),
                        removed = removed)
            for ((agile, added) in addedSprints)
                // Skips boards that the removed loop already covered, so no board gets two
                // entries.
                if (removedSprints.containsKey(agile).not())
                    result += AgileToSprints(agile,
                            added = added,
                            removed = empty)
            return result
        }

        /**
         * The sets remove duplicate sprints within each board.
         */
        private infix fun getAgilesToSprints(sprints: Iterable<XdSprint>): Map<XdAgile, Set<XdSprint>> =
            sprints.groupBy { it.agile }.map { it.key to it.value.toSet() }.toMap()
    }
}
