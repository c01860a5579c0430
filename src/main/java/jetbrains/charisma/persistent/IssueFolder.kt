package jetbrains.charisma.persistent

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.isAccessible

/**
 * A folder of issues (project, tag, saved search) as the REST API shows it.
 */
@RestPublic
open class IssueFolder : DatabaseEntity() {
    open override val xdEntity: XdIssueFolder by entityDelegate()

    var name: String? by string()

    /**
     * The id that IssueFolders.findById reads back: a project's short name, else the entity id.
     */
    val fqFolderId: String
        get() = (xdEntity as? XdProject)?.shortName ?: xdEntity.entityId.toString()

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ, xdLoggedInUser)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE, xdLoggedInUser)
}
