/*
 * Builds a query of all users created strictly before a given instant.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.lt
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.joda.time.DateTime

/**
 * The comparison uses stored epoch milliseconds, so a user created exactly at `to` is excluded by
 * the strict lt.
 */
internal object UserFieldExecutorBundleClosure10 : (DateTime) -> XdQuery<XdBaseUser> by { to ->
    XdBaseUser.all().query(lt(XdBaseUser::created.getDBName(), to.millis, Long::class))
}
