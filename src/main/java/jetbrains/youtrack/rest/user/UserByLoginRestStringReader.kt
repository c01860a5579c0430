/*
 * Finds, inside a transaction, the user whose login equals the path string and throws
 * RESTNotFoundException when no user matches.
 */
package jetbrains.youtrack.rest.user

import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import org.springframework.stereotype.Component

/**
 * Turns a path string into the user of that login for the "userByLogin" transformer.
 */
@Component
class UserByLoginRestStringReader : TransformerStringReader<XdUser>("userByLogin") {

    override fun fromString(source: String): XdUser {
        return transactional {
            // If several users share the login, only the first result of the filter is returned.
            XdUser.filter { it.login eq source }.firstOrNull()
                ?: throw RESTNotFoundException("User not found.")
        }
    }
}
