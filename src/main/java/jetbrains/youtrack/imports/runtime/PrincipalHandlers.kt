/*
 * Turns imported users and groups into persistent ones. Groups are read from the client in pages,
 * and each page is resolved and linked to its members inside its own transaction; standalone users
 * are then resolved in one transaction. Group names pass through unforbid before lookup or
 * creation, and a project's developers and admins groups are found or created under a name built
 * from the project name and a suffix.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.imports.api.Project
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserGroup
import jetbrains.youtrack.imports.api.UserInfo
import jetbrains.youtrack.imports.api.findOrCreate
import jetbrains.youtrack.imports.misc.getBulkSize
import jetbrains.youtrack.imports.misc.unforbid
import jetbrains.youtrack.persistent.addGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.scripts.extensions.findOrCreateDeveloper
import jetbrains.youtrack.scripts.extensions.findOrCreateProjectAdmin
import jetbrains.youtrack.ring.teamGroup

fun processGroupUsers(group: UserGroup, project: XdProject? = null, role: XdRole? = null) {
    // Fetch group members page by page until a short page is returned
    for (skip in 0..Int.MAX_VALUE step getBulkSize()) {
        // With a bulk size of 100, calls ask for skips 0, 100, 200 and so on; a page of 37 users
        // ends the loop after it is stored.
        val users = client.getUsers(group, skip, getBulkSize()).toList()
        // Each page commits on its own, and findOrCreate lets every page reuse the same group.
        transactional { processGroup(group, users, project, role) }
        if (users.size < getBulkSize()) break
    }
}

fun processUsersAndGroups(usersAndGroups: UsersAndGroups) {
    usersAndGroups.groups.forEach { processGroupUsers(it) }
    transactional {
        usersAndGroups.users.forEach { ImportBinderXdUser.findOrCreateXdEntity(it) }
    }
}

fun processGroup(userGroup: UserGroup, members: Iterable<User>, project: XdProject? = null,
                 role: XdRole? = null): XdUserGroup {
    val group = XdUserGroup.findOrCreate(name = unforbid(userGroup.name), project = project, role = role)
    members.forEach { member ->
        val user = ImportBinderXdUser.findOrCreateXdEntity(member)
        user.addGroup(group)
    }
    return group
}

fun processRoles(project: Project, ytProject: XdProject) {

}

fun nameGroup(projectName: String, suffix: String): String = "${unforbid(projectName)} $suffix"

val XdProject.developersGroup: XdUserGroup
    get() = teamGroup ?: XdUserGroup.findOrCreate(name = nameGroup(name, "developers"), project = this, role = XdRole.findOrCreateDeveloper())

val XdProject.adminsGroup: XdUserGroup
    get() = XdUserGroup.findOrCreate(name = nameGroup(name, "admins"), project = this, role = XdRole.findOrCreateProjectAdmin())

fun UserInfo.toUser(): User = schema.usersCache.findUser(this)

fun findUser(user: User): XdUser = schema.usersCache.findXd(user)

/**
 * Throws instead of creating, so the group must already exist under its unforbid name.
 */
fun findGroup(group: UserGroup): XdUserGroup = XdUserGroup.find(unforbid(group.name))
        ?: throw IllegalStateException("No group found with name ${group.name}")
