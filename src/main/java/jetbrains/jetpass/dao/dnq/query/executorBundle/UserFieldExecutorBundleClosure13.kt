/*
 * Builds a query of users whose last access time lies strictly between two instants, with both
 * ends excluded.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.gt
import kotlinx.dnq.query.lt
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.joda.time.DateTime

/**
 * Both bounds are joined with `and`, so from=1000 and to=1000 match nothing, and any from greater
 * than to also yields an empty result.
 */
internal object UserFieldExecutorBundleClosure13 : (DateTime, DateTime) -> XdQuery<XdBaseUser> by { from, to ->
    XdBaseUser.all().query(gt(XdBaseUser::lastAccessTime.getDBName(), from.millis, Long::class) and
            lt(XdBaseUser::lastAccessTime.getDBName(), to.millis, Long::class))
}
