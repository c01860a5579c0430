package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import kotlinx.dnq.query.asSequence

private val jetPassApp by SpringUtils.bean<JetPassMainApp>()

/**
 * An administrator: the user, or one of its groups, holds the ultimate role in the global project.
 */
val XdBaseUser.isAdmin: Boolean
    get() {
        val holders = sequenceOf<XdAuthorityHolder>(this) + transitiveGroups.asSequence()
        val ultimateRoleKey = jetPassApp.auth.ultimateRoleKey
        return holders.any { holder ->
            holder.projectRoles.asSequence().any { it.project == XdGlobalProject.instance && it.role.key == ultimateRoleKey }
        }
    }
