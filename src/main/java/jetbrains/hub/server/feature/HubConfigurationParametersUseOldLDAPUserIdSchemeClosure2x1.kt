package jetbrains.hub.server.feature

/**
 * Setter for the LDAP user id scheme flag in the jetPass auth settings.
 */
internal class HubConfigurationParametersUseOldLDAPUserIdSchemeClosure2x1(private val configuration: HubConfigurationParameters)
    : (Boolean) -> Unit by ({ x -> configuration.jetPass.auth.useOldLdapUserIdScheme = x })
