/*
 * Runs as a plugged migration chained after previousMigration. It looks up the recorded database
 * migrations, and if the one that marked OAuth2 settings as old is among them, it clears
 * usesOldReturnUri on each external OAuth2 module that still has it set.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalOAuth2Module
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.XdDatabaseMigration
import jetbrains.jetpass.userManagement.persistence.migration.doUnit
import kotlinx.dnq.query.any
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class RollbackMarkAllCurrentOAuth2SettingsAsOld(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    override fun apply() {
        val oauthSettings = XdDatabaseMigration.all()

        // Roll back only if the migration that marked the settings as old has been applied
        if (oauthSettings.any(XdDatabaseMigration::name eq "jetbrains.hub.server.migration.MarkAllCurrentOAuth2SettingsAsOld")) {
            // The query selects only modules still flagged true, so a second run finds nothing
            // left to reset.
            doUnit(
                "%d oauth setting(s) unmarked as old",
                { XdExternalOAuth2Module.query(XdExternalOAuth2Module::usesOldReturnUri eq true) },
                { oauthSetting -> oauthSetting.usesOldReturnUri = false }
            )
        }
    }
}
