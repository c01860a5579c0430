package jetbrains.jetpass.auth.module.ldap.dnq.client

import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl

/**
 * Answers directory requests in place of the directory while [requestLdapByCredentials] is set.
 */
class LdapContext(var requestLdapByCredentials: ((String, String) -> LdapUserDetailsImpl?)? = null)
