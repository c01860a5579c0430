/*
 * Adds the project fields to the REST issue folder. The stored entity is narrowed to XdProject, so
 * the folder's fqFolderId gives the short name. Reading follows the project's READ access.
 * Updating instead needs the UPDATE_PROJECT permission in that project.
 */
package jetbrains.charisma.persistent

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.findSecuredOrNull
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.simple
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.helpers.BooleanWrapper
import javax.ws.rs.NotFoundException

/**
 * A project as the REST API shows it.
 */
@RestPublic
open class Project : IssueFolder() {
    override val xdEntity: XdProject by entityDelegate()

    var shortName: String? by string()

    var archived: Boolean by BooleanWrapper<Project>(simple())

    /**
     * This property is read-only: its value comes from the stored project, and the delegate gives
     * no setter.
     */
    val template: Boolean by readOnlyDelegate { xdEntity.template }

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ, xdLoggedInUser)

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermissionInProject(Permission.UPDATE_PROJECT, xdEntity)

    companion object {
        /**
         * The stored project that the given one stands for; fails if the caller may not see it.
         */
        fun find(project: Project): Project = project.findSecuredOrNull() ?: throw NotFoundException("No project '${project.id}'")
    }
}
