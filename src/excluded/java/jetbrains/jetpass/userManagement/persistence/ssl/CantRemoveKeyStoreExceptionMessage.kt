package jetbrains.jetpass.userManagement.persistence.ssl

import com.jetbrains.teamsys.dnq.database.IncomingLinkViolation
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore

/**
 * One sentence naming the key store and everything that still refers to it, e.g.
 * "Key store 'smtp' can't be removed: it is used by SMTP settings, LDAP module 'corp'".
 */
internal fun buildDisplayMessage(keyStore: XdKeyStore, linkViolations: List<IncomingLinkViolation>): String {
    val users = linkViolations.flatMap { it.description }
    return "Key store '${keyStore.name}' can't be removed: it is used by ${users.joinToString(", ")}"
}
