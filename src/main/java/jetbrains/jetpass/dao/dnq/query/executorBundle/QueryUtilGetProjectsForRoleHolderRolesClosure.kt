/*
 * Maps an XdPermission to its XdProjectRole query through one shared singleton.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.query.XdQuery

/**
 * Each call is forwarded to the method reference unchanged.
 */
internal object QueryUtilGetProjectsForRoleHolderRolesClosure : (XdPermission) -> XdQuery<XdProjectRole> by XdPermission::getProjectRolesOfPermission
