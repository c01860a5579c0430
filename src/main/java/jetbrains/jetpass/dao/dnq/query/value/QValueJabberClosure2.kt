/*
 * Configures a suggest builder for jabber contacts by installing a readability filter on it.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.entityType

internal object QValueJabberClosure2 : (SuggestBuilder<XdJabberContact>) -> Unit {
    /**
     * After this call, a caller failing canReadAll(true) gets an empty XdJabberContact query
     * instead of the unfiltered input query.
     */
    override fun invoke(pattern: SuggestBuilder<XdJabberContact>) {
        // Suggestions are visible only to callers allowed to read all users
        pattern.filterIsReadable = {
            if (daoContainer.jetPassUserDAO.security.canReadAll(true)) it
            else XdJabberContact::class.java.entityType.emptyQuery()
        }
    }
}
