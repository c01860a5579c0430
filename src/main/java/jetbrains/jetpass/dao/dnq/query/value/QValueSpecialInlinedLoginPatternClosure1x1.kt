/*
 * Filters a login-details query by permission. It passes the constructor's full flag to the user
 * DAO security's canReadAll check.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.entityType

class QValueSpecialInlinedLoginPatternClosure1x1(private val full: Boolean) : ((XdQuery<out XdLoginUserDetails>) -> XdQuery<XdLoginUserDetails>) {
    override fun invoke(query: XdQuery<out XdLoginUserDetails>): XdQuery<XdLoginUserDetails> {
        // The check runs again on every invocation, so permission changes show up without building
        // a new instance.
        val canRead = daoContainer.jetPassUserDAO.security.canReadAll(full)
        return if (canRead) {
            // The same query is returned unfiltered.
            query
        } else {
            // When reading is denied, an empty login-details query replaces the input, so callers
            // get no rows.
            XdLoginUserDetails::class.java.entityType.emptyQuery()
        }
    }
}
