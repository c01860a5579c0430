package jetbrains.jetpass.userManagement.persistence.feature

/**
 * A feature of the service that can be switched on or off, system-wide or for chosen scopes
 * (groups, teams, users). The set is fixed: the flags that the code asks for by key.
 */
open class FeatureFlag(
    val key: String,
    val name: String,
    val description: String? = null,
    val isScoped: Boolean = false,
    val isHidden: Boolean = false,
    val isRestartRequired: Boolean = false,
    val isEnabledByDefault: Boolean = false
) {
    /**
     * Called when the stored state of the flag flips; does nothing unless a flag overrides it.
     */
    open fun onChange(enabled: Boolean) {
    }

    companion object {
        val LOGIN_STOP_LIST = FeatureFlag("jetbrains.jetpass.auth.loginBlackList", "Login stop list")
        val CLIENT_CERTIFICATE_AUTH = FeatureFlag("jetbrains.hub.auth.client.certificate.feature", "Client certificate authentication")

        val values: List<FeatureFlag> = listOf(LOGIN_STOP_LIST, CLIENT_CERTIFICATE_AUTH)

        fun find(key: String): FeatureFlag? = values.firstOrNull { it.key == key }
    }
}
