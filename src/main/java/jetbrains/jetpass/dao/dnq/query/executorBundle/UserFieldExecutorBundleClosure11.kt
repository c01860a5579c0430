/*
 * Builds a query of all users whose last access time is strictly later than a given instant.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.gt
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.joda.time.DateTime

/**
 * Because from.millis is an epoch value, the time zone of `from` does not change which users
 * match.
 */
internal object UserFieldExecutorBundleClosure11 : (DateTime) -> XdQuery<XdBaseUser> by { from ->
    XdBaseUser.all().query(gt(XdBaseUser::lastAccessTime.getDBName(), from.millis, Long::class))
}
