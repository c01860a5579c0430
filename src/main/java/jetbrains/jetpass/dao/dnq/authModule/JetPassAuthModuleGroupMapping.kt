/*
 * Adapts a stored mapping from an external group name to a user group into the
 * AuthModuleGroupMapping API, reading the entity inside legacyTransactional on each getter call.
 */
package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleGroupMapping

class JetPassAuthModuleGroupMapping(
        val xd: XdAuthModuleGroupMapping,
        val container: JetPassDAOContainer
) : AuthModuleGroupMapping {

    override fun getExternalGroupName(): String = legacyTransactional {
            xd.externalGroupName
        }

    /**
     * The linked group is passed through wrapIfCanReadOrNull with the container's user group DAO,
     * so callers must handle a null group.
     */
    override fun getGroup(): UserGroup? = legacyTransactional {
            xd.group.wrapIfCanReadOrNull(container.jetPassUserGroupDAO)
        }
}
