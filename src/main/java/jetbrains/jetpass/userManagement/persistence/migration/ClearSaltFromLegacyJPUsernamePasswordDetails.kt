/*
 * Clears the salt on every password user details entity whose salt is not null, and reports the
 * number of updated entities in the message.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

class ClearSaltFromLegacyJPUsernamePasswordDetails : MigrationImpl() {
    override fun apply() {
        doUnit<XdPasswordUserDetails>("Updated %d JPUsernamePasswordDetails",
                { XdPasswordUserDetails.query(XdPasswordUserDetails::salt ne null) },
                { it.salt = null })
    }
}
