/*
 * Filters all agreement consents by a raw equality on their stored major-version field, then maps
 * the matches to distinct users.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreementConsent
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

// Users whose consent matches the current major version of the end user agreement
object UserFieldExecutorBundleClosure55 : () -> XdQuery<XdBaseUser> {
    /**
     * The major version is read from the public settings singleton each time the query is built.
     * When that version is raised, earlier consents stop matching. getDBName supplies the stored
     * field name that the raw eq filter needs.
     */
    override fun invoke(): XdQuery<XdBaseUser> =
        XdEndUserAgreementConsent.all()
            .query(eq(XdEndUserAgreementConsent::majorVersion.getDBName(XdEndUserAgreementConsent::class), XdPublicSettings.instance.endUserAgreement.majorVersion))
            .mapDistinct(XdEndUserAgreementConsent::user)
}
