/*
 * Migration that sets the token interval to the default period only when it is zero, leaving any
 * non-zero value unchanged.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdInternalSettings

class SetInternalSettingsTokenInterval : MigrationImpl() {

    override fun apply() {
        if (XdInternalSettings.instance.tokenInterval == 0) {
            XdInternalSettings.instance.tokenInterval = XdInternalSettings.DEFAULT_TOKEN_PERIOD
        }
    }

}
