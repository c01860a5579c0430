/*
 * Exposes internal settings through InternalSettings: token, session and remember-me intervals,
 * hash anonymization and captcha keys. Each is read from the wrapped XdInternalSettings inside
 * transaction on every access. Debug categories come from the injected LogFileService instead of
 * the entity.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.api.settings.InternalSettings
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdInternalSettings

class JetPassInternalSettings(settings: XdInternalSettings,
                              container: JetPassDAOContainer,
                              private val logFileService: LogFileService) : JetPassSettings<XdInternalSettings>(settings, container), InternalSettings {

    override val tokenInterval: Int
        get() = transaction { xd.tokenInterval }

    override val sessionInterval: Int
        get() = transaction { xd.sessionInterval }

    override val rememberMeInterval: Int
        get() = transaction { xd.rememberMeInterval }

    override val isHashAnonymization: Boolean
        get() = transaction { xd.hashAnonymization }

    override val captchaPublicKey: String?
        get() = transaction { xd.captchaPublicKey }

    /**
     * The interface's private key is backed by the entity's captchaSecretKey field.
     */
    override val captchaPrivateKey: String?
        get() = transaction { xd.captchaSecretKey }

    override val debugCategories: Iterable<String>
        get() = transaction { logFileService.debugCategories }
}
