/*
 * Maps an email address to a query of the users owning an email contact with exactly that address,
 * each user listed once.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

internal object UserFieldExecutorBundleClosure41 : (String) -> XdQuery<XdBaseUser> {
    override operator fun invoke(it: String): XdQuery<XdBaseUser> {

        return XdEmailContact.all()
            .query(
                (XdEmailContact::email eq it) and (XdEmailContact::details ne null)
            ).mapDistinct(XdEmailContact::user)
    }
}
