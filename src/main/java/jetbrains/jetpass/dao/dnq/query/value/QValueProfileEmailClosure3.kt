/*
 * Installs a readability filter on an email-contact suggest builder. The filter asks the user
 * DAO's security whether everything can be read, with the flag true, and otherwise swaps in an
 * empty query.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.entityType

internal object QValueProfileEmailClosure3 : ((SuggestBuilder<XdEmailContact>) -> Unit) {
    override fun invoke(pattern: SuggestBuilder<XdEmailContact>) {
        pattern.filterIsReadable = {
            val canReadAll = daoContainer.jetPassUserDAO.security.canReadAll(true)
            if (canReadAll) {
                // The receiver query is returned unfiltered.
                this
            } else {
                // An empty query of the same entity type keeps the result typed but yields no
                // contacts.
                XdEmailContact::class.java.entityType.emptyQuery()
            }
        }
    }
}
