/*
 * Gives auth module providers shared update logic, leaving creation, wrapping and login resolution
 * to subclasses. Common fields are copied from the API item onto the entity, and each auto-join
 * group listed on the item is checked and linked. Group lookups and read checks go through the
 * injected DAO container.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.dao.api.DataWriteException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.checkReadable
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlinx.dnq.util.setIfDefined
import kotlinx.dnq.util.setIfNotNull

import mu.KotlinLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier

abstract class BaseAuthModuleProvider<I : AuthModule, XdModule : XdAuthModule> :
    AuthModuleProvider<I, XdModule> {

    @Autowired
    @Qualifier("daoContainer")
    lateinit var container: JetPassDAOContainer

    protected val logger = KotlinLogging.logger(javaClass.name)

    /**
     * Name is written only when the item gives one. Every listed auto-join group is passed with
     * add = true, so groups already on the entity but missing from the item stay linked.
     */
    override fun updateEntity(xd: XdModule, item: I) {
        xd.setIfNotNull(XdAuthModule::name, item.name)
        xd.setIfDefined(XdAuthModule::ordinal, item.ordinal)
        xd.setIfDefined(XdAuthModule::disabled, item.isDisabled)
        item.autoJoinGroups?.forEach {
            updateAutoJoinGroup(xd, it, true)
        }
    }

    override fun updateAutoJoinGroup(xd: XdModule, userGroup: UserGroup?, add: Boolean) {
        // A null group or a group without an id fails here, before any lookup.
        val groupID = userGroup?.id
            ?: throw ItemNotFoundException("UserGroup id is required")
        // Teams are matched first, so they are rejected before the base group branch. A base group
        // is read-checked, but only an XdUserGroup is linked or unlinked. An unresolved id matches
        // no branch and changes nothing.
        when (val xdGroup = container.jetPassUserGroupDelegatingDAO.resolveOrNull(groupID)) {
            is XdProjectTeam -> {
                throw DataWriteException("Teams among the auto-join groups are not supported")
            }
            is XdBaseUserGroup -> {
                checkReadable(xdGroup, container.jetPassUserGroupDAO)
                if (xdGroup is XdUserGroup) {
                    if (add) {
                        xd.autoJoinGroups.add(xdGroup)
                    } else {
                        xd.autoJoinGroups.remove(xdGroup)
                    }
                }
            }
        }
    }
}
