/*
 * Migration that runs assert2FAIsRequired on each user whose requiresTwoFactorAuthentication is
 * still null, reporting the processed count.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class Set2FAStatusForAllUsers : MigrationImpl() {
    override fun apply() {
        doUnit(
            "Updated %d User(s)",
            { XdUser.query(XdUser::requiresTwoFactorAuthentication eq null) },
            { it.assert2FAIsRequired() }
        )
    }

}
