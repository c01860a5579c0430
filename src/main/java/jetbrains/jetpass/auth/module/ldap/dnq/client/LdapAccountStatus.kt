package jetbrains.jetpass.auth.module.ldap.dnq.client

/**
 * An account state that a directory reports on a failed bind: the sub-code of the bind error, the
 * status and ban reason recorded against the user, and the message of the failure.
 */
data class LdapAccountStatus(
    val code: String,
    val status: String,
    val banReason: String,
    val errorMessage: String
)
