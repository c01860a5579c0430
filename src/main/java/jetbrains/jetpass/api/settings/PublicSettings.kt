/*
 * Public settings: locale, company logo, motto flag, login message and placeholder, end-user
 * agreement, email verification flag, system message, installation type, and host service names.
 */
package jetbrains.jetpass.api.settings

interface PublicSettings : Settings {
    val locale: Locale?
    val companyLogo: String?
    val isHubMottoHidden: Boolean?
    val loginMessage: String?
    fun getLoginFieldPlaceholder(): String?
    val endUserAgreement: EndUserAgreement?
    fun isEmailVerificationRequired(): Boolean?
    fun getSystemMessage(): String?
    fun getInstallationType(): String?
    val hostServiceName: String?
    val hostServiceApplicationName: String?
}
