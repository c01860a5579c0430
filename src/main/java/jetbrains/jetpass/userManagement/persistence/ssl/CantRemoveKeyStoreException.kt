/*
 * Reports that a key store cannot be deleted because other entities still link to it.
 */
package jetbrains.jetpass.userManagement.persistence.ssl

import com.jetbrains.teamsys.dnq.database.IncomingLinkViolation
import jetbrains.exodus.database.exceptions.CantRemoveEntityException
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore

/**
 * The same violations feed the human-readable message naming every referrer and the per-violation
 * description list passed to the base exception.
 */
class CantRemoveKeyStoreException(val keyStore: XdKeyStore, linkViolations: List<IncomingLinkViolation>): CantRemoveEntityException(keyStore.entity, buildDisplayMessage(keyStore, linkViolations), keyStore.name, linkViolations.map { it.description }.toList())
