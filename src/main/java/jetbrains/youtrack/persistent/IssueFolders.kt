package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.toXd

/**
 * Finds the issue folders (projects, tags, saved searches) that requests name.
 */
object IssueFolders {
    /**
     * The folder with the database id, or the project with the short name; null for none.
     */
    fun findById(id: String?): XdIssueFolder? {
        if (id.isNullOrEmpty()) return null
        return findByEntityId(id) ?: XdProject.findByKey(id)
    }

    /**
     * The project so named that the logged-in user may read, or null.
     */
    fun findReadableProject(id: String): XdProject? =
            (findById(id) as? XdProject)?.takeIf { it.isAccessible(Operation.READ) }

    private fun findByEntityId(id: String): XdIssueFolder? {
        val entityId = try {
            PersistentEntityId.toEntityId(id)
        } catch (e: IllegalArgumentException) {
            return null
        }
        return try {
            DnqUtils.getCurrentTransientSession().getEntity(entityId)?.toXd<kotlinx.dnq.XdEntity>() as? XdIssueFolder
        } catch (e: EntityRemovedInDatabaseException) {
            null
        }
    }
}
