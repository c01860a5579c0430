/*
 * Maps the "searchName" path value to a saved search inside a transaction. findVisibleQueries
 * narrows the searches by the logged-in user, the name and the security cache; the first result
 * wins, and no result throws RESTNotFoundException.
 */
package jetbrains.youtrack.rest.user

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.findVisibleQueries
import jetbrains.youtrack.persistent.security.basicSecurityCache
import kotlinx.dnq.query.firstOrNull
import org.springframework.stereotype.Component

/**
 * The saved search of the name that the logged-in user may read, the user's own first.
 */
@Component
class SavedQueryByNameRestStringReader : TransformerStringReader<XdSavedQuery>("searchName") {

    override fun fromString(source: String): XdSavedQuery {
        return transactional {
            // When several searches share the name, the order that findVisibleQueries returns
            // decides which one is taken.
            findVisibleQueries(xdLoggedInUser, source, basicSecurityCache).firstOrNull()
                ?: throw RESTNotFoundException("Saved search not found.")
        }
    }
}
