/*
 * Calls resetSecret on user details whose secret is null, selecting them with a null-secret query
 * that doUnit runs with a count-and-time message format.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class AddSecretsToUserDetails : MigrationImpl() {

    override fun apply() {
        doUnit("Reset %d detail(s) in %dms", { XdBaseUserDetails.query(XdBaseUserDetails::secret.eq(null)) }) { details ->
            details.resetSecret()
        }
    }
}
