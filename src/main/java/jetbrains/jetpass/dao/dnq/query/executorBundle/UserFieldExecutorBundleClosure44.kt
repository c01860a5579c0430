/*
 * Finds the users who own an SSH public key whose fingerPrint equals the given string.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdSshPublicKey

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

internal object UserFieldExecutorBundleClosure44 : Function1<kotlin.String, XdQuery<XdBaseUser>> {
    /**
     * The match is exact equality, not a prefix test, and mapDistinct lists a user once even when
     * several of their keys match.
     */
    operator override fun invoke(it: kotlin.String): XdQuery<XdBaseUser> = XdSshPublicKey.all().query(
            XdSshPublicKey::fingerPrint eq it
    ).mapDistinct(XdSshPublicKey::user)
}
