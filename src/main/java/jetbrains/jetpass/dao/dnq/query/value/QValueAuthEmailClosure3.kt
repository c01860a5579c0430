/*
 * Configures a suggest builder for email contacts by installing a readability filter on it.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.entityType

internal object QValueAuthEmailClosure3 : (SuggestBuilder<XdEmailContact>) -> Unit {
    /**
     * After this call, a caller failing canReadAll(true) gets an empty XdEmailContact query
     * instead of the unfiltered input query.
     */
    override fun invoke(pattern: SuggestBuilder<XdEmailContact>) {
        // Suggestions are visible only to callers allowed to read all users
        pattern.filterIsReadable = {
            if (daoContainer.jetPassUserDAO.security.canReadAll(true)) it
            else XdEmailContact::class.java.entityType.emptyQuery()
        }
    }
}
