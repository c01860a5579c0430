/*
 * Registers the `type` field of the settings. Each kind gives one constant value, its TYPE, and
 * that value selects every entity of the kind.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBackupSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdImportSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdInternalSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdSMTPSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdThrottlingSettings
import org.springframework.stereotype.Component

/**
 * The query field of the settings: `type: <kind>` (`public`, `smtp` ...), by which the tracker reads the public settings.
 */
@Component
class SettingsFieldExecutorBundle : XdFieldExecutorBundle<XdSettings>(XdSettings) {
    init {
        // Every kind in this list exposes TYPE and all(), so one loop registers a description of
        // the form "<TYPE> settings" for each.
        listOf(XdPublicSettings, XdSMTPSettings, XdJabberSettings, XdBackupSettings, XdImportSettings, XdInternalSettings, XdThrottlingSettings)
            .forEach { kind -> queryConst("type", kind.TYPE, "${kind.TYPE} settings") { kind.all() } }
        // XdLicenseSettings gets a `type` value of the same form, registered on its own after the
        // loop.
        queryConst("type", XdLicenseSettings.TYPE, "${XdLicenseSettings.TYPE} settings") { XdLicenseSettings.all() }
    }
}
