package jetbrains.youtrack.agile.sprint.cell

import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.components.ReadOnlyResourceFactory
import jetbrains.youtrack.agile.persistence.moveIssue
import kotlin.reflect.KProperty1

/**
 * The draft of a cell: the user's draft in the cell, or a new one put into the cell's row and
 * column; it is put there again when its project changes.
 */
internal object DraftIssueResourceFactory : ReadOnlyResourceFactory<BoardCell, Issue?> {
    override fun getSubResourceForEntity(parent: BoardCell, property: KProperty1<BoardCell, Issue?>,
                                         filter: ((BoardCell, Any?) -> Boolean)?): Any? {
        val draft = property.get(parent) ?: parent.createDraftIssue().also { putIssueToCell(parent, it) }
        return DraftUpdateResource(parent).getElementResource(draft)
    }

    fun putIssueToCell(cell: BoardCell, issue: Issue) {
        cell.sprint.moveIssue(issue.xdEntity, cell.row!!.entityLocalId, cell.column!!.agileColumn!!.xdEntity)
    }
}
