package jetbrains.youtrack.agile.persistence

import kotlinx.dnq.query.asIterable
import org.springframework.stereotype.Component

/**
 * Copies a board for the logged-in user, who owns the copy: its name, projects, query and sprint options, columns
 * (with their values and WIP limits), estimation, column and sprint fields, backlog, access lists and display options.
 * The copy starts with its own new sprint; the swimlane, card and color settings of the board are its own children and
 * the copy starts without them.
 */
@Component("agileCloner")
class AgileClonerImpl : AgileCloner {
    override fun clone(source: XdAgile): XdAgile = XdAgile.new {
        name = source.name
        projects.addAll(source.projects)
        explicitQuery = source.explicitQuery
        isExplicit = source.isExplicit
        disableSprints = source.disableSprints
        maxSwimlanes = source.maxSwimlanes
        maxTasksPerColumn = source.maxTasksPerColumn
        hideOrphansSwimlane = source.hideOrphansSwimlane
        colorizeCustomFields = source.colorizeCustomFields
        orphansAtTheTop = source.orphansAtTheTop
        hideSubtasksOfCards = source.hideSubtasksOfCards
        cardOnSeveralSprints = source.cardOnSeveralSprints
        visibleForGroups.addAll(source.visibleForGroups)
        visibleForUsers.addAll(source.visibleForUsers)
        visibleForProjectBased = source.visibleForProjectBased
        updateableByGroups.addAll(source.updateableByGroups)
        updateableByUsers.addAll(source.updateableByUsers)
        updateableByProjectBased = source.updateableByProjectBased
        backlog = source.backlog
        addNewIssueToKanban = source.addNewIssueToKanban
        flatBacklog = source.flatBacklog
        timePrototype = source.timePrototype
        originalEstimation = source.originalEstimation
        statePrototype = source.statePrototype
        sprintSyncField = source.sprintSyncField
        createdWithOriginal = source.createdWithOriginal
    }.also { board ->
        for (column in source.sortedColumns.asIterable()) {
            val copy = XdAgileColumn.new {
                ordinal = column.ordinal
                agile = board
            }
            column.fieldValues.asIterable().forEach { value -> copy.fieldValues.add(XdAgileColumnFieldValue.new { name = value.name }) }
            column.wipLimit?.let { limit -> XdWipLimit.findOrCreate(copy).apply { min = limit.min; max = limit.max } }
        }
    }
}
