package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

/**
 * The groups in the wide sense: user groups and project teams, each handed to the DAO of its kind.
 */
class JetPassUserGroupDelegatingDAO(val container: JetPassDAOContainer) {

    /**
     * The user group with the id, else the project team with it, else null.
     */
    fun resolveOrNull(id: String): XdAuthorityHolder? =
        container.jetPassUserGroupDAO.resolveOrNull(id) ?: container.jetPassProjectTeamDAO.resolveOrNull(id)

    /**
     * A user group as itself, a project team as a group; null for any other holder.
     */
    fun wrapEntityAsGroup(xd: XdAuthorityHolder): UserGroup? = when (xd) {
        is XdBaseUserGroup -> container.jetPassUserGroupDAO.wrapEntity(xd)
        is XdProjectTeam -> JetPassTeamAsGroup(xd, container)
        else -> null
    }
}
