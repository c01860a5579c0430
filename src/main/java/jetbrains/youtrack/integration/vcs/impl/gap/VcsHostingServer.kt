/*
 * Gates edits and deletion of a VCS hosting server on the logged-in user's project permissions.
 * Every check collects the projects of the server's changes processors and passes them to the
 * shared helper at the end, or inlines a similar check. Archived projects never block access.
 * updateFrom checks the projects of processors being detached and only then applies the update.
 */
package jetbrains.youtrack.integration.vcs.impl.gap

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.integration.gap.VcsServer
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingServer
import jetbrains.youtrack.persistent.isAccessible

import kotlin.reflect.KProperty1
import kotlin.sequences.Sequence

abstract class VcsHostingServer<Type : VcsHostingChangesProcessor> : VcsServer<Type>() {
    override val xdEntity: XdVcsHostingServer by entityDelegate()
    /**
     * A predefined server is never updatable through canUpdate.
     */
    open val isPredefined: Boolean = false

    override fun canUpdate(): Boolean {
        if (!isPredefined) {
            // Processors without a project are dropped. With no projects left, access depends only
            // on the global UPDATE_PROJECT permission.
            val projects: List<Project?> = changesProcessors.map { it.project }
            if (hasUpdateAccessInAllAffectedProjects(projects.filterNotNull().asSequence())) {
                return true
            }
        }
        return false
    }

    override fun canDelete(): Boolean {
        val projects: List<Project> = changesProcessors.mapNotNull { it.project }
        // For the per-project check, this uses entity accessibility for UPDATE, not
        // hasPermissionInProject. A server with no attached projects is deletable by any holder of
        // UPDATE_PROJECT.
        return if (xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT)) {
            if (projects.isNotEmpty()) {
                projects.all { it.archived || it.xdEntity.isAccessible(Operation.UPDATE) }
            } else {
                true
            }
        } else {
            false
        }
    }

    override fun updateFrom(that: Entity) {
        if (that.provides(VcsServer<*>::changesProcessors)) {
            val existingProcessors = this.changesProcessors.map { it.xdEntity }
            val thatProcessors = (that as VcsServer<*>).changesProcessors.map { it.xdEntity }
            // projects of the processors being detached from this server
            val removed = (existingProcessors - thatProcessors).map {
                XodusDatabase.wrap(Project::class.java, it.project.entity)
            }.asSequence()
            // The exception is thrown before super.updateFrom, so a denied request changes
            // nothing.
            if (!hasUpdateAccessInAllAffectedProjects(removed)) {
                throw ForbiddenException()
            }
        }
        super.updateFrom(that)
    }

    override fun canUpdateProperty(property: KProperty1<*, *>): Boolean {
        return when (property.name) {
            "url", "sslKey" ->
                hasUpdateAccessInAllAffectedProjects(changesProcessors.mapNotNull { it.project }.asSequence())
            else -> super.canUpdate()
        }
    }
}

/**
 * Without the global permission this is always false. Otherwise an empty sequence yields true,
 * because all() holds vacuously.
 */
private fun hasUpdateAccessInAllAffectedProjects(projects: Sequence<Project>): Boolean {
    val currentUser: XdUser = xdLoggedInUser
    return if (currentUser.hasPermission(Permission.UPDATE_PROJECT)) {
        projects.all {
            it.archived || currentUser.hasPermissionInProject(
                Permission.UPDATE_PROJECT,
                it.xdEntity
            )
        }
    } else {
        false
    }
}
