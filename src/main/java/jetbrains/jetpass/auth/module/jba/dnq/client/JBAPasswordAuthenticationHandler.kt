package jetbrains.jetpass.auth.module.jba.dnq.client

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.spring.bean

/**
 * Resolved lazily from the Spring context on first use.
 */
private val jbaClientFactory by bean<JBAClientFactory>()

/**
 * Signs in with the account's login and password at the module's account server; a fresh client
 * per attempt picks up the current module settings.
 */
open class JBAPasswordAuthenticationHandler(private val module: XdJBAAuthModule) : PasswordAuthenticationHandler<UserDetails> {
    override fun authenticate(credentials: UsernamePasswordCredentials): JBAUserDetails? =
            jbaClientFactory.createClient(module).requestJBA(credentials.username, credentials.password, credentials.serviceId)
}

/**
 * Accepts only the accounts whose login is on the allowed list; any other account is not signed in
 * by this module.
 */
class RestrictedListJBAPasswordAuthenticationHandler(module: XdJBAAuthModule, private val allowedLogins: Set<String>) : JBAPasswordAuthenticationHandler(module) {
    override fun authenticate(credentials: UsernamePasswordCredentials): JBAUserDetails? =
            super.authenticate(credentials)?.takeIf { it.login in allowedLogins }
}
