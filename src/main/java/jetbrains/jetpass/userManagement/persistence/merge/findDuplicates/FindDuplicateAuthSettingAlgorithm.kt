/*
 * Supplies the email contacts of users whose details are tied to one auth module. Subclasses
 * choose the key and the cluster.
 */
package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.getEntityType

abstract class FindDuplicateAuthSettingAlgorithm(protected val xdAuthModule: XdAuthModule) :
    FindDuplicateEmailAlgorithm() {

    override fun getEmails(amongUsers: XdQuery<XdUser>): XdQuery<XdEmailContact> {
        // Follows each user's details link by its database name and keeps only details whose
        // authSetting is this module, then takes their email contacts. Both steps are distinct, so
        // a contact reached through several details appears once.
        return amongUsers
            .flatMapDistinct(
                XdUser::details.getDBName(amongUsers.entityType),
                XdBaseUserDetails::class.getEntityType()
            )
            .query(XdBaseUserDetails::authSetting eq xdAuthModule)
            .mapDistinct(XdBaseUserDetails::email)
    }
}
