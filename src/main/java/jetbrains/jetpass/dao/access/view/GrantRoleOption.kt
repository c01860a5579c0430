package jetbrains.jetpass.dao.access.view

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Role

/**
 * A role that can be granted in a project.
 */
data class GrantRoleOption(val project: Project, val role: Role) : AccessGrantOption()
