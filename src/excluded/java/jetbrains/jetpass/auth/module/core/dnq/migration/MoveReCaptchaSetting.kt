/*
 * Migration that copies both captcha keys from the core auth module onto the internal settings
 * singleton, and does nothing when neither key is set.
 */
package jetbrains.jetpass.auth.module.core.dnq.migration

import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdInternalSettings
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl

class MoveReCaptchaSetting : PluggedMigrationImpl() {
    override fun apply() {
        val authModule = XdCoreAuthModule.getInstance()
        // One non-null key is enough, and then both are copied, so a null key overwrites the
        // internal value with null.
        if (authModule.captchaPublicKey != null || authModule.captchaSecretKey != null) {
            val internalSettings = XdInternalSettings.getInstance()
            internalSettings.captchaPublicKey = authModule.captchaPublicKey
            internalSettings.captchaSecretKey = authModule.captchaSecretKey
        }
    }
}
