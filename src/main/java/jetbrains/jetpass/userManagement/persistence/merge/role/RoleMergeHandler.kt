/*
 * Contract for one step of folding a removed role into a staying role.
 */
package jetbrains.jetpass.userManagement.persistence.merge.role

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

interface RoleMergeHandler {
    fun merge(removedRole: XdRole, stayingRole: XdRole)
}
