/*
 * Internal settings: token, session and remember-me intervals, a hash anonymization flag, captcha
 * keys and debug categories.
 */
package jetbrains.jetpass.api.settings

interface InternalSettings : Settings {
    val tokenInterval: Int?
    val sessionInterval: Int?
    val rememberMeInterval: Int?
    val isHashAnonymization: Boolean?
    val captchaPublicKey: String?
    val captchaPrivateKey: String?
    val debugCategories: Iterable<String>?
}
