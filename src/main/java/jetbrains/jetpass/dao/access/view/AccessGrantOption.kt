package jetbrains.jetpass.dao.access.view

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Role

/**
 * One way to give an authority holder access in a project.
 */
abstract class AccessGrantOption

/**
 * Add the holder to a group that has the access already.
 */
data class AddGroupOption(val group: UserGroup) : AccessGrantOption()

/**
 * Create a group with the role in the project and add the holder to it.
 */
data class AddNewGroupOption(val groupName: String, val project: Project, val role: Role) : AccessGrantOption()
