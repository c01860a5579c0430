package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.entityType

internal object QValueVcsUserNameClosure2 : (SuggestBuilder<XdVCSUserName>) -> Unit {

    override fun invoke(pattern: SuggestBuilder<XdVCSUserName>) {
        // Only users allowed to read all user data may see VCS user names
        pattern.filterIsReadable = {
            if (daoContainer.jetPassUserDAO.security.canReadAll(true)) {
                // Returns the unfiltered query as is.
                this
            } else {
                // An empty query of the same entity type hides every VCS user name instead of
                // failing the suggestion.
                XdVCSUserName::class.java.entityType.emptyQuery()
            }
        }
    }
}
