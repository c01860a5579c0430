/*
 * Draft resource for issues edited from a board cell: applying a draft saves it and puts the issue
 * back into the cell when its project changed.
 */
package jetbrains.youtrack.agile.sprint.cell

import com.jetbrains.teamsys.dnq.database.EntityOperations

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.issue.IssueDraftElementResource
import jetbrains.charisma.persistent.issue.IssuesDraftResource
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.gaprest.db.DatabaseEntity

class DraftUpdateResource(val cell: BoardCell) : IssuesDraftResource() {
    override fun getElementResource(element: DatabaseEntity): Any {

        return object : IssueDraftElementResource(element, this@DraftUpdateResource) {

            override fun doApply(entity: DatabaseEntity): DatabaseEntity {
                val transientEntity = super.doApply(entity)
                val sprintEntity = transientEntity.entity
                // Only issues that already existed count as having their project changed. The
                // check runs before flush(), which saves the pending changes.
                val isProjectChanged = !EntityOperations.isNew(sprintEntity) && EntityOperations.hasChanges(sprintEntity, "project")
                flush()
                if (isProjectChanged) {
                    DraftIssueResourceFactory.putIssueToCell(cell,transientEntity as Issue)
                }

                return transientEntity
            }
        }
    }
}
