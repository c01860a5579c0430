/*
 * Serves auth modules as a named mutable DAO over XdAuthModule entities. Kind-specific work goes
 * to the provider that the provider manager picks, either from a stored entity or from an API
 * item's class. Reads run in DAO transactions over the modules that the low-level security filter
 * lets through, and results are wrapped before the transaction ends. Logins go through the shared
 * login handler, and password strength uses the core module's policy.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.api.authority.module.PasswordStrength
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.authority.AuthModuleDAO
import jetbrains.jetpass.dao.api.authority.AuthModuleDAOPlugin
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.jetpass.userManagement.persistence.password.PasswordHashier
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName
import jetbrains.jetpass.auth.module.dnq.authentication.login.LoginHandler
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.security.JetPassLowLevelAccessSecurity
import jetbrains.jetpass.dao.dnq.authModule.AuthModuleProviderManager
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.CoreAuthModuleHolder
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

/**
 * Collaborators are file-level properties delegated to Spring bean lookups, so every instance of
 * this DAO shares them.
 */
private val hubPrincipalManager by SpringUtils.bean<HubPrincipalManager>()

private val coreAuthModuleHolder by SpringUtils.bean<CoreAuthModuleHolder>()

private val loginHandler by SpringUtils.bean<LoginHandler>()

private val authModuleProviderManager by SpringUtils.bean<AuthModuleProviderManager>()

/**
 * All registered AuthModuleDAOPlugin beans; getPlugin scans them in order and takes the first
 * whose type matches.
 */
private val daoPlugins by jetbrains.jetpass.spring.beansOfType<AuthModuleDAOPlugin<*>>()

/**
 * The auth modules of the service; each module is wrapped by the provider of its kind.
 */
class JetPassAuthModuleDAO(container: JetPassDAOContainer) : JetPassNamedMutableDAO<AuthModule, XdAuthModule>(container), AuthModuleDAO {
    override val entityType = XdAuthModule

    override val apiType: Class<AuthModule> = AuthModule::class.java

    override val security = JetPassLowLevelAccessSecurity<XdAuthModule>()

    override val queryExecutor = QueryExecutor(XdAuthModule, security)

    override fun wrapEntity(xd: XdAuthModule): AuthModule = authModuleProviderManager.getProvider(xd).wrapEntity(xd)

    override fun resolveOrNull(id: String): XdAuthModule? = XdAuthModule.resolve(id)

    // Builds a query node comparing the database field behind XdAuthModule::name with the given
    // name.
    override fun nameFilter(name: String): NodeBase = XdAuthModule::name.getDBName() eq name

    // Creation rights depend only on the security check, never on the item, so a null item is
    // accepted.
    override fun canCreate(item: AuthModule?): Boolean = security.canCreate()

    /**
     * The provider of the item's kind makes and fills the module.
     */
    override fun createEntity(item: AuthModule): XdAuthModule = authModuleProviderManager.getProvider(item.javaClass).createEntity(item)

    // Unlike createEntity, the provider here is chosen from the stored entity and not from the
    // item's class.
    override fun updateEntity(xd: XdAuthModule, item: AuthModule) = authModuleProviderManager.getProvider(xd).updateEntity(xd, item)

    // A Kotlin sequence is lazy, so callers walk it inside their own transaction.
    private fun readable(): kotlin.sequences.Sequence<XdAuthModule> = security.filter(XdAuthModule.all()).asSequence()

    // With several modules sharing a URL, the first in query order wins; none gives null.
    override fun getByUrl(url: String): AuthModule? = daoTransaction(container, false) {
        readable().firstOrNull { it.url == url }?.let { wrapEntity(it) }
    }

    // toList forces the filtering and wrapping to run while the transaction is still open; no
    // match gives an empty ListSequence.
    override fun getByType(type: String): Sequence<AuthModule> = daoTransaction(container, false) {
        ListSequence(readable().filter { it.type == type }.map { wrapEntity(it) }.toList())
    }

    // Resolves the module with both read and update checks, then lets its own provider link or
    // unlink the group in the same transaction. The provider throws for a team or a group without
    // an id.
    private fun updateAutoJoinGroup(authModule: AuthModule, group: UserGroup, add: Boolean) {
        daoTransaction(container) {
            val xd = resolve(authModule, checkReadable = true, checkUpdatable = true)
            authModuleProviderManager.getProvider(xd).updateAutoJoinGroup(xd, group, add)
        }
    }

    override fun addAutoJoinGroup(authModule: AuthModule, group: UserGroup) = updateAutoJoinGroup(authModule, group, true)

    override fun removeAutoJoinGroup(authModule: AuthModule, group: UserGroup) = updateAutoJoinGroup(authModule, group, false)

    /**
     * Logs in with the user name and password; the details must come from the given module.
     */
    override fun resolve(authModule: AuthModule, username: String, password: String): UserDetails =
        loginHandler.login(UsernamePasswordCredentials(username, password, LoginContext.Basic(null)))
            .takeIf { it.authModule?.id == authModule.id }
            ?: throw ItemNotFoundException(UserDetails::class.java.simpleName, username)

    // With no target user, no id or an unknown id, xdUser is null and the measure works from the
    // password and inputs alone. The result is paired with the core module's strength policy.
    override fun estimatePassword(password: String, targetUser: User?, userInputs: List<String>): PasswordStrength = daoTransaction(container, false) {
        val xdUser = targetUser?.id?.let { container.jetPassUserDAO.resolveOrNull(it) }
        JetPassPasswordStrength(coreAuthModuleHolder.passwordStrengthPolicy, PasswordHashier.measure(password, xdUser, userInputs))
    }

    /**
     * The plugin bean that serves the given module class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : AuthModuleDAOPlugin<*>> getPlugin(aclass: Class<*>): T =
        daoPlugins.firstOrNull { it.type == aclass } as T?
            ?: throw IllegalArgumentException("No plugin for ${aclass.simpleName}")

    /**
     * Authenticates the credentials with the first auth module that accepts them and resolves the
     * attempt to user details; a user is created only when [mayCreateUsers] is set.
     */
    fun login(credentials: Credentials, mayCreateUsers: Boolean): UserDetails {
        // Only the first authentication attempt is used, and a failed attempt rethrows its error
        // instead of returning.
        val attempt = loginHandler.tryAuthenticate(credentials).first().unfoldOrThrow { throw it }
        // Resolution reuses the credentials' own context and passes mayCreateUsers through; a
        // failure is thrown as well.
        return loginHandler.resolve(attempt, credentials.context, null, mayCreateUsers).unfoldOrThrow { throw it }
    }
}
