/*
 * Migration step that aborts by throwing when any user details record still has a null auth
 * setting, rather than repairing it.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query

class CheckAllUserDetailsAssociated: MigrationImpl() {
    override fun apply() {
        val notAssociated = XdBaseUserDetails.query(XdBaseUserDetails::authSetting.eq(null))
        if (notAssociated.isNotEmpty()) {
            // The message joins the visible names of each unassociated record's user,
            // comma-separated.
            throw RuntimeException("Found not associated user details for accounts: [" + notAssociated.asSequence().joinToString { it.user.visibleName } + "]")
        }
    }
}
