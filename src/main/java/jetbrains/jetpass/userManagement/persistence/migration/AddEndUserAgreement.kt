package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreement
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import kotlinx.dnq.util.isDefined

/**
 * Gives the public settings of older data the end user agreement that they must link to.
 */
class AddEndUserAgreement : MigrationImpl() {

    override fun apply() {
        val settings = XdPublicSettings.instance
        if (!settings.isDefined(XdPublicSettings::endUserAgreement)) {
            settings.endUserAgreement = XdEndUserAgreement.new()
        }
    }
}
