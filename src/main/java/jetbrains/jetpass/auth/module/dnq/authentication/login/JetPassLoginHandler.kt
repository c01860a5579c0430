package jetbrains.jetpass.auth.module.dnq.authentication.login

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.login.TransientAuthAttempt
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.ResolveResult
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.api.authority.module.UserCreationAuthModule
import jetbrains.jetpass.dao.dnq.api.authority.module.UserCreationAuthModuleProvider
import jetbrains.jetpass.dao.dnq.authModule.AuthModuleProviderManager
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdUserCreationAuthModule
import jetbrains.jetpass.core.lang.Either
import jetbrains.jetpass.core.lang.Try
import jetbrains.jetpass.core.throttling.RateLimiter
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.throttling.throttled
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdInternalSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import kotlinx.dnq.query.sortedBy
import org.springframework.stereotype.Component

private val rateLimiter: RateLimiter<String> by SpringUtils.bean()

/**
 * Signs users in with the enabled auth modules that take the credentials, in the modules' order: each module's
 * authentication handler checks them. The details of a module that finds users outside (LDAP, Jira ...) are resolved
 * by its provider to the user's stored details or a similar user; with none, [resolve] makes the user when allowed
 * (and the module's provider lets it).
 */
@Component("loginHandler")
class JetPassLoginHandler(private val daoContainer: JetPassDAOContainer, private val authModuleProviderManager: AuthModuleProviderManager) : LoginHandler {
    private val messages = ConcurrentHashMap<String, List<OneTimeMessage>>()

    /**
     * A user's application password signs the user in; the user's own password signs in only a user without two-factor
     * authentication. Either records the access.
     */
    override fun login(credentials: Credentials): UserDetails = legacyTransactional {
        byApplicationPassword(credentials) ?: run {
            val attempt = tryAuthenticate(credentials).first().unfoldOrThrow { throw it }
            resolve(attempt, credentials.context, null, true).unfoldOrThrow { throw it }.also { details ->
                XdBaseUserDetails.resolve(details.id)?.user?.takeIf { it.twoFactorAuthentication?.enabled == true }
                    ?.let { throw AuthenticationException.twoFactorAuthenticationIsEnabled(it.login) }
                XdBaseUserDetails.resolve(details.id)?.access(credentials.context)
            }
        }
    }

    /**
     * The details of the user of the login whose application password is the password; a banned user is refused. The
     * login throttler refuses it past its limit as it does the password; a failure is counted once, by the password check.
     */
    private fun byApplicationPassword(credentials: Credentials): UserDetails? = (credentials as? UsernamePasswordCredentials)?.let { c ->
        val captchaPublicKey = if (XdCoreAuthModule.instance.reCaptchaEnabled) XdInternalSettings.instance.captchaPublicKey else null
        rateLimiter.throttled(c.username, captchaPublicKey, c.isReCaptchaVerified) { it.dontLimit() }
        XdUser.query(XdUser::login eq c.username).asSequence().firstNotNullOfOrNull { user ->
            val details = user.details.firstOrNull() ?: return@firstNotNullOfOrNull null
            user.applicationPasswords.asSequence().firstOrNull { it.matches(c.password) }?.let { password ->
                if (user.banned) throw AuthenticationException.userBanned(user.login, user.banReason)
                password.access(c.context)
                daoContainer.jetPassUserDetailsDAO.wrapEntity(details)
            }
        }
    }

    override fun getMessages(token: String): List<OneTimeMessage>? = messages.remove(token)

    override fun putMessages(messages: List<OneTimeMessage>): String =
        UUID.randomUUID().toString().also { this.messages[it] = messages }

    /**
     * The first module whose handler knows the credentials gives the attempt; when none does, the one attempt is the
     * failure of the last module that refused them (or that no module applies).
     */
    override fun tryAuthenticate(credentials: Credentials): Iterable<Try<TransientAuthAttempt, AuthenticationException>> = legacyTransactional {
        var failure: AuthenticationException = AuthenticationException.noAuthModules()
        XdAuthModule.all().sortedBy(XdAuthModule::ordinal).asSequence().filter { it.isApplicable(credentials) }.forEach { module ->
            try {
                @Suppress("UNCHECKED_CAST")
                val details = (module.getAuthenticationHandler() as AuthenticationHandler<UserDetails, Credentials>).authenticate(credentials)
                if (details != null) {
                    return@legacyTransactional listOf(Either.success(attempt(module, details, credentials)))
                }
                failure = AuthenticationException(INVALID_CREDENTIALS, "Invalid login or password")
            } catch (e: AuthenticationException) {
                failure = e
            }
        }
        listOf(Either.fail(failure))
    }

    /** The details of a user-creating module as its provider resolves them; the others are the module's own. */
    @Suppress("UNCHECKED_CAST")
    private fun attempt(module: XdAuthModule, details: UserDetails, credentials: Credentials): Attempt {
        val wrap = { daoContainer.authModuleDAO.wrapEntity(module) }
        if (module !is XdUserCreationAuthModule) return Attempt(wrap, details)
        val provider = authModuleProviderManager.getProvider(module)
        return when (val result = provider.tryResolve(daoContainer.jetPassUserDetailsDAO, module, details, credentials.context)) {
            is ResolveResult.UserDetails -> Attempt(wrap, daoContainer.jetPassUserDetailsDAO.wrapEntity(result.userDetails.toXd<XdBaseUserDetails>()))
            is ResolveResult.SimilarUser -> Attempt(wrap, null, details, daoContainer.jetPassUserDAO.wrapEntity(XdUser.wrap(result.similarUser)))
            ResolveResult.Empty -> Attempt(wrap, null, details)
        }
    }

    /**
     * The user of the details that the module keeps, or a new user made by a user-creating module's provider when
     * allowed; a banned user is refused.
     */
    @Suppress("UNCHECKED_CAST")
    override fun resolve(authAttempt: TransientAuthAttempt, loginContext: LoginContext, clientService: Service?, mayCreateUsers: Boolean): Try<UserDetails, DataAccessException> = legacyTransactional {
        val external = authAttempt.externalUserDetails
        val details = authAttempt.persistedUserDetails
            ?: (daoContainer.jetPassAuthModuleDAO.resolveOrNull(authAttempt.authModule.id) as? XdUserCreationAuthModule)
                ?.takeIf { mayCreateUsers && external != null && authAttempt.similarUser == null }?.let { module ->
                    val provider = authModuleProviderManager.getProvider(module) as UserCreationAuthModuleProvider<UserCreationAuthModule, XdUserCreationAuthModule, UserDetails>
                    try {
                        daoContainer.jetPassUserDetailsDAO.wrapEntity(provider.createNewUser(daoContainer.jetPassUserDetailsDAO, module, external!!, loginContext))
                    } catch (e: DataAccessException) {
                        return@legacyTransactional Either.fail(e)
                    }
                }
            ?: return@legacyTransactional Either.fail(if (mayCreateUsers) AuthenticationException(INVALID_CREDENTIALS, "No account for these credentials") else AuthenticationException.cantCreateUserDisabled())
        val user = XdBaseUserDetails.resolve(details.id)?.user
            ?: return@legacyTransactional Either.fail(AuthenticationException(INVALID_CREDENTIALS, "No user holds these details"))
        if (user.banned) Either.fail(AuthenticationException.userBanned(user.login, user.banReason)) else Either.success(details)
    }

    /** The module is wrapped when it is read (the module providers do not know every module type). */
    private class Attempt(
        private val module: () -> AuthModule,
        override val persistedUserDetails: UserDetails?,
        override val externalUserDetails: UserDetails? = null,
        override val similarUser: User? = null
    ) : TransientAuthAttempt {
        override val authModule: AuthModule get() = module()
    }

    companion object {
        const val INVALID_CREDENTIALS = "hub-auth-invalid-credentials"
    }
}
