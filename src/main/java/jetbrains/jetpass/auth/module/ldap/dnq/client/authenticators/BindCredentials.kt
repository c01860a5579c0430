package jetbrains.jetpass.auth.module.ldap.dnq.client.authenticators

/**
 * The name and password that a connection to the directory is bound with.
 */
data class BindCredentials(val username: String, val password: String)
