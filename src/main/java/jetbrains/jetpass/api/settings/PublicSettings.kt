package jetbrains.jetpass.api.settings

interface PublicSettings : Settings {
    val locale: Locale?
    val companyLogo: String?
    val isHubMottoHidden: Boolean?
    val loginMessage: String?
    fun getLoginFieldPlaceholder(): String?
    val endUserAgreement: EndUserAgreement?
    fun isEmailVerificationRequired(): Boolean?
    val systemMessage: String?
    val installationType: String?
    val hostServiceName: String?
    val hostServiceApplicationName: String?
}
