/*
 * Gives password user details that have no salt a random 42-character alphanumeric salt from
 * RandomStringUtils, selecting them through a null-salt query passed to doUnit.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.apache.commons.lang.RandomStringUtils

class AddSaltToJPPasswords : MigrationImpl() {

    override fun apply() {
        doUnit("Processed %d detail(s)", { XdPasswordUserDetails.query(XdPasswordUserDetails::salt.eq(null)) }) { details ->
            details.salt = RandomStringUtils.randomAlphanumeric(42)
        }
    }
}
