/*
 * Builds a query of all users whose last access time is strictly earlier than a given instant.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.lt
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.joda.time.DateTime

/**
 * A user whose stored millisecond value equals to.millis is excluded, because lt is a strict
 * comparison.
 */
internal object UserFieldExecutorBundleClosure12 : (DateTime) -> XdQuery<XdBaseUser> by { to ->
    XdBaseUser.all().query(lt(XdBaseUser::lastAccessTime.getDBName(), to.millis, Long::class))
}
