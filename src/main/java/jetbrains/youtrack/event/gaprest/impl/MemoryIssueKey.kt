package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Project
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * The key an issue has in its current project: that project and the issue's number in it, not stored as a key.
 */
@RestPublic
open class MemoryIssueKey(private val projectEntity: Entity, override val numberInProject: Long) : IssueKey {
    override val project: Project?
        get() = XodusDatabase.wrap(Project::class.java, projectEntity)
}
