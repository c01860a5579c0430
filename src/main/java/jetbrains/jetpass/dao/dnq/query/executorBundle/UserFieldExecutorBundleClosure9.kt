/*
 * Queries the users whose creation time is strictly later than a given instant.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.gt
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.joda.time.DateTime

object UserFieldExecutorBundleClosure9 : (DateTime) -> XdQuery<XdBaseUser> {
    override fun invoke(from: DateTime): XdQuery<XdBaseUser> {
        // The raw gt filter works on stored field names, not Kotlin properties.
        val createdProperty = XdBaseUser::created.getDBName(XdBaseUser::class)
        // Compares against epoch milliseconds, and gt is strict, so a user created exactly at from
        // is excluded.
        return XdBaseUser.all().query(gt(createdProperty, from.millis))
    }
}
