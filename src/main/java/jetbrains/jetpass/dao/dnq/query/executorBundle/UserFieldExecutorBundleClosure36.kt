/*
 * Finds users whose password details record the given service as their origin service, by
 * filtering all password details on that link and mapping each match to its user.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

internal object UserFieldExecutorBundleClosure36 : (XdService) -> XdQuery<XdBaseUser> {
    /**
     * Matching uses eq on the entity link, and mapDistinct lists each user once even when several
     * password-detail records point to that user.
     */
    override fun invoke(originService: XdService): XdQuery<XdBaseUser> =
        XdPasswordUserDetails.all()
            .query(XdPasswordUserDetails::originService.eq(originService))
            .mapDistinct(XdPasswordUserDetails::user)
}
