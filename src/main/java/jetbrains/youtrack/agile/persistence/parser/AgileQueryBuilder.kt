/*
 * Extends a provider-created query builder with agile clauses, and each method returns the builder
 * so calls can be chained.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.parser.queryBuilderProvider
import jetbrains.youtrack.agile.persistence.XdSprint

open class AgileQueryBuilder : DelegatingQueryBuilder(queryBuilderProvider.createBuilder()) {
    /**
     * Filters issues on whether they belong to the named board, using its localized presentation,
     * such as the prefix followed by the board name.
     */
    fun appendHasBoard(boardName: String, has: Boolean): AgileQueryBuilder {
        val presentation = getBoardPresentation(boardName)
        if (has) {
            appendPositiveHas(presentation)
        } else {
            appendNegativeHas(presentation)
        }
        return this
    }

    fun appendSprint(sprint: XdSprint): AgileQueryBuilder {
        // The field is bound to the sprint's own board, so sprints with the same name on other
        // boards don't match.
        append(BoardSprintField(sprint.agile), sprint.name)
        return this
    }
}
