/*
 * Runs the credential merge in two calls that share stored state. The authenticate call saves its
 * attempts and found users as auth-result entities with UUIDs, and the later merge call finds them
 * again by those ids. Both calls look up the target through the same helper, which needs read and
 * update access and a full user. The collaborators are beans obtained through SpringUtils
 * delegates. The file also holds the found-user wrapper that appears in the authenticate results.
 */
package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.login.AuthAttempt
import jetbrains.jetpass.api.authority.login.AuthHubCredentials
import jetbrains.jetpass.api.authority.login.FoundUser
import jetbrains.jetpass.api.authority.login.HierarchicalAuthResults
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.api.authority.module.UserCreationAuthModule
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.login.LoginHandler
import jetbrains.jetpass.core.lang.Either
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.userDetails.MergeDetailsHandler
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.authority.module.UserCreationAuthModuleProvider
import jetbrains.jetpass.dao.dnq.authModule.AuthModuleProviderManager
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.login.XdAuthAttempt
import jetbrains.jetpass.userManagement.persistence.dnq.login.XdAuthFoundUser
import jetbrains.jetpass.userManagement.persistence.dnq.login.XdAuthResults
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdUserCreationAuthModule
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

/**
 * Gives a user the sign-in of another account (`/mergedetails`). [authenticate] tries the user name and password with
 * the auth modules and keeps the attempts that succeed: those whose details (or verified email) belong to another user
 * are that found user's attempts, the others are no-user attempts; credentials of the user itself are refused.
 * [merge] gives the user the chosen no-user attempts' details and merges the chosen found users into it.
 */
@Component("mergeDetailsHandler")
class JetPassMergeDetailsHandler : MergeDetailsHandler {
    /**
     * The container, login handler, principal manager and module-provider manager are all obtained
     * through SpringUtils bean delegates rather than passed in.
     */
    private val api: JetPassDAOContainer by SpringUtils.bean()
    private val loginHandler: LoginHandler by SpringUtils.bean()
    private val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()
    private val authModuleProviderManager: AuthModuleProviderManager by SpringUtils.bean()

    /**
     * Resolving checks both read and update access; when the id names the guest or any other
     * non-XdUser entity, the call fails with a DataAccessException.
     */
    private fun target(userId: String) = api.jetPassUserDAO.resolve(userId, checkReadable = true, checkUpdatable = true) as? XdUser
        ?: throw DataAccessException("Operation is supported only for users")

    override fun authenticate(user: User, userId: String, username: String, password: String): HierarchicalAuthResults = legacyTransactional {
        val target = target(userId)
        // Only successful attempts are kept. Failed ones are dropped without an error, so a wrong
        // password gives empty results rather than an exception.
        val attempts = loginHandler.tryAuthenticate(UsernamePasswordCredentials(username, password, LoginContext.Basic(null)))
            .filterIsInstance<Either.Success<*>>().map { it.value as jetbrains.jetpass.api.authority.login.TransientAuthAttempt }
        // A new results entity with its own UUID is created on every call; because the attempts
        // are stored, merge can later resolve them by id.
        val results = XdAuthResults.new { initUUID() }
        attempts.forEach { attempt ->
            val xdModule = api.jetPassAuthModuleDAO.resolve(attempt.authModule)
            // Each attempt stores its module, the serialized external details, the persisted
            // details and the similar user. The similar user is kept only when it resolves to a
            // full XdUser.
            results.allAttempts.add(XdAuthAttempt.new(
                xdModule,
                attempt.externalUserDetails?.let { xdModule.serialize(it) },
                attempt.persistedUserDetails?.let { api.jetPassUserDetailsDAO.resolve(it) },
                attempt.similarUser?.let { api.jetPassUserDAO.resolve(it) as? XdUser }
            ))
        }
        // Attempts are grouped by the user they resolved to; for example, two modules that both
        // resolve to user B give one found user with two attempts. If any attempt resolves to the
        // target itself, the whole call throws.
        results.allAttempts.asSequence().filter { it.resolvedUser != null }.groupBy { it.resolvedUser!! }.forEach { (owner, its) ->
            if (owner == target) throw DataAccessException(MergeDetailsHandler.CREDENTIALS_ARE_OWNED_BY_YOU)
            results.foundUsers.add(XdAuthFoundUser.new(owner, its))
        }
        val container = api
        object : HierarchicalAuthResults {
            /**
             * Both lists are built while the transaction is open; the found users use the same
             * wrapper as getAttempts below.
             */
            override val foundUsers: Iterable<FoundUser> = results.foundUsers.toList().map { JetPassFoundUser(it, container) }
            override val noUserAttempts: Iterable<AuthAttempt> =
                results.allAttempts.asSequence().filter { it.resolvedUser == null }.map { JetPassAuthAttempt(it, container) }.toList()
            override val hashedCoreCredentials: AuthHubCredentials? = null
        }
    }

    /**
     * The suppression covers the unchecked cast of the provider to a user-creation provider.
     */
    @Suppress("UNCHECKED_CAST")
    override fun merge(user: User, userId: String, foundUsers: Iterable<String>, noUserAttempts: Iterable<String>, createHubDetails: Boolean): User {
        // The block returns the target's wrapper first, followed by the chosen found users in the
        // order given.
        val merged = legacyTransactional {
            val target = target(userId)
            noUserAttempts.forEach { id ->
                val attempt = XdAuthAttempt.resolve(id) ?: throw ItemNotFoundException(AuthAttempt::class.java.simpleName, id)
                // An attempt that already belongs to a user cannot be merged as plain details;
                // that user has to be picked as a found user instead.
                if (attempt.resolvedUser != null) throw DataAccessException(MergeDetailsHandler.CREDENTIALS_ARE_BUSY)
                // The attempt's module is cast to a user-creation module, and the provider for
                // that module performs the actual merge of details into the target.
                val xdModule = attempt.authSettings as XdUserCreationAuthModule
                val provider = authModuleProviderManager.getProvider(xdModule) as UserCreationAuthModuleProvider<UserCreationAuthModule, XdUserCreationAuthModule, UserDetails>
                // When the stored details do not deserialize, the attempt is reported as missing
                // details under the attempt's id.
                val details = xdModule.deserialize(attempt.externalUserDetailsJson) ?: throw ItemNotFoundException(UserDetails::class.java.simpleName, id)
                provider.mergeDetailsToUser(api.jetPassUserDetailsDAO, xdModule, details, target)
            }
            foundUsers.map { id -> (XdAuthFoundUser.resolve(id) ?: throw ItemNotFoundException(FoundUser::class.java.simpleName, id)).user }
                .map { api.jetPassUserDAO.wrapEntity(it) }
                .let { listOf(api.jetPassUserDAO.wrapEntity(target)) + it }
        }
        // The found users proved their password above, which is the permission to merge them.
        return if (merged.size < 2) merged.first()
        else hubPrincipalManager.runAsRoot { api.jetPassUserDAO.merge(merged, null, null, null, null, null, null, null) }
    }
}

/** A user that an authentication found, with the attempts that found it. */
class JetPassFoundUser(xd: XdAuthFoundUser, container: JetPassDAOContainer) : JetPassUUIDItem<XdAuthFoundUser>(xd, container), FoundUser {
    /**
     * Each getter opens its own legacy transaction, and the attempts are copied into a list inside
     * it.
     */
    override fun getUser(): User = legacyTransactional { container.jetPassUserDAO.wrapEntity(xd.user) }

    override fun getAttempts(): Iterable<AuthAttempt> = legacyTransactional { xd.attempts.toList().map { JetPassAuthAttempt(it, container) } }
}
