/*
 * Holds internal application settings: token, session and remember-me intervals in seconds, a hash
 * anonymization flag and captcha keys.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity

import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.simple.min

class XdInternalSettings(entity: Entity) : XdSettings(entity, TYPE) {
    companion object : XdSingletonSettingsEntityType<XdInternalSettings>("ApplicationInternalSettings") {
        override val TYPE = "internal"

        const val DEFAULT_SESSION_PERIOD = 3600 // 1 hour
        /**
         * 3600 * 24 * 30 * 3 = 7,776,000 seconds, which is ninety 30-day days.
         */
        const val DEFAULT_REMEMBER_PERIOD = 3600 * 24 * 30 * 3 // 3 months
        const val DEFAULT_TOKEN_PERIOD = 3600 // 1 hour
    }

    /**
     * The constraint keeps token intervals at 300 or more, and the default of 3600 meets it.
     */
    var tokenInterval by xdIntProp { min(300L)}
    var sessionInterval by xdIntProp()
    var rememberMeInterval by xdIntProp()

    var hashAnonymization by xdBooleanProp()
    var captchaPublicKey by xdStringProp()
    var captchaSecretKey by xdStringProp()

    /**
     * Only the three intervals go back to their defaults, while the flag and the captcha keys keep
     * their values.
     */
    override fun reset() {
        tokenInterval =DEFAULT_TOKEN_PERIOD
        sessionInterval= DEFAULT_SESSION_PERIOD
        rememberMeInterval =DEFAULT_REMEMBER_PERIOD
    }
}
