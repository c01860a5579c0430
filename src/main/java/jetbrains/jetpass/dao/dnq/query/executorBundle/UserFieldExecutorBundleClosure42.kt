/*
 * Maps a string to the users who own a Jabber contact whose jabber value equals it and whose
 * details are set.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

internal object UserFieldExecutorBundleClosure42 : Function1<kotlin.String, XdQuery<XdBaseUser>> {
    /**
     * Contacts with null details are excluded, and mapDistinct lists a user once even when several
     * of their contacts match.
     */
    operator override fun invoke(it: kotlin.String): XdQuery<XdBaseUser> = XdJabberContact.all().query(
            XdJabberContact::jabber eq it and (XdJabberContact::details ne null)
    ).mapDistinct(XdJabberContact::user)
}
