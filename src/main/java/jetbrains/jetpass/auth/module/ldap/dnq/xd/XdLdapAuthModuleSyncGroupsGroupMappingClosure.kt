package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleGroupMapping

/**
 * Transforms a group mapping to a (external group name, group) pair.
 */
internal object XdLdapAuthModuleSyncGroupsGroupMappingClosure : (XdAuthModuleGroupMapping) -> Pair<String, XdUserGroup> {
    /**
     * Keyed by external group name so a lookup map can be built from the module's mappings;
     * duplicate names keep one entry.
     */
    override fun invoke(it: XdAuthModuleGroupMapping): Pair<String, XdUserGroup> = it.externalGroupName to it.group
}
