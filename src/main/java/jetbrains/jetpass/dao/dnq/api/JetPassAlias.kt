/*
 * Wraps an XdHistoryUUID entity as an Alias, reading every value inside legacyTransactional.
 * Equality and hashing delegate to the wrapped entity's equals and hashCode.
 */
package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.api.Alias
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdHistoryUUID
import jetbrains.jetpass.userManagement.persistence.dnq.XdMergeAction

class JetPassAlias(
        val xd: XdHistoryUUID
) : Alias {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is JetPassAlias) {
            return false
        }
        // Two wrappers are equal exactly when their wrapped entities are equal, which keeps equals
        // consistent with hashCode.
        return legacyTransactional {
            xd == other.xd
        }
    }

    override fun hashCode(): Int {
        return legacyTransactional {
            xd.hashCode()
        }
    }

    override fun getId(): String = legacyTransactional {
        xd.uuid
    }

    override fun getAction(): String = legacyTransactional {
        // Any value other than DELETE, including MERGE and anything unlisted, is reported as
        // "MERGE".
        when (xd.action) {
            XdMergeAction.MERGE -> "MERGE"
            XdMergeAction.DELETE -> "DELETE"
            else -> "MERGE"
        }
    }
}
