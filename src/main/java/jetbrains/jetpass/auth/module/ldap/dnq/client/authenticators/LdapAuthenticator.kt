/*
 * Handles sign-in against a directory. authenticate binds a connection with the credentials that a
 * subclass picks, then finds the user's entry with the module's filter. Through the subclass it
 * checks the password of that entry, then checks the account status from the entry and from the
 * domain object. A disabled, expired or locked account bans the stored user and throws; otherwise
 * the entry's attributes become LdapUserDetailsImpl. The module's SSL context is passed to the
 * socket factory through a thread-local that is set only around opening the connection.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.client.authenticators

import java.util.Hashtable
import javax.naming.Context
import javax.naming.NamingException
import javax.naming.directory.Attributes
import javax.naming.directory.InitialDirContext
import javax.naming.directory.SearchControls
import javax.naming.directory.SearchResult
import javax.net.SocketFactory
import javax.net.ssl.SSLContext
import jetbrains.jetpass.api.authority.profile.JabberContact
import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl
import jetbrains.jetpass.auth.module.ldap.dnq.client.LdapAuthenticationException
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import mu.KLogging

/**
 * Signs a user in against the directory of one LDAP auth module: binds, finds the user's entry
 * and reads the user's details from it. Subclasses decide which account the bind uses.
 */
abstract class LdapAuthenticator(protected val authSetting: XdLdapAuthModule, protected val useOldUserIdScheme: Boolean) {
    /**
     * KLogging supplies the logger that this class and its subclasses use.
     */
    companion object : KLogging() {
        /**
         * This bit and the next are tested with a bitwise "and" against the account-control value.
         */
        private const val USER_ACCOUNT_DISABLED = 0x2
        private const val USER_ACCOUNT_LOCKED = 0x10
    }

    protected abstract fun logAuthenticationStart(username: String)

    /**
     * This decides which account the connection is bound as, given the name as typed and the
     * password.
     */
    protected abstract fun getBindCredentials(username: String, password: String): BindCredentials

    /**
     * The first argument is the full name of the entry that the search found. A false result makes
     * authenticate return null.
     */
    protected abstract fun authenticateUser(userCn: String, password: String, username: String): Boolean

    abstract fun getExternalUserDetails(usernameWithDomain: String, password: String): LdapUserDetailsImpl?

    abstract fun getGroups(): List<String>

    /**
     * The steps run in this order: bind, search, verify the password, check the status, build the
     * details. The connection is closed once the search results have been processed.
     */
    fun authenticate(usernameWithDomain: String, password: String): LdapUserDetailsImpl? {
        // The name is bound with as typed (a domain prefix included) and searched for without it.
        val username = usernameWithDomain.substringAfter("\\")
        logAuthenticationStart(usernameWithDomain)
        // A null result from bindUser, for example for an empty password, makes authenticate
        // return null without any search.
        val context = bindUser(getBindCredentials(usernameWithDomain, password), username) ?: return null
        return context.use {
            val (domainObjAttr, userSearch) = searchForUserAndDomainAttributes(it, username, false)
            val (searchFilter, searchItem) = userSearch
            // Passing usingGC=false makes processSearchResults check both the password and the
            // account status.
            processSearchResults(username, password, searchFilter, searchItem, domainObjAttr, usingGC = false)
        }
    }

    /**
     * An empty password would make the directory take the bind as anonymous, so no context is
     * opened for it.
     */
    protected open fun bindUser(credentials: BindCredentials, username: String = credentials.username): CloseableDirContext? {
        if (credentials.password.isEmpty()) return null
        val env = Hashtable<String, Any>()
        // This selects the JDK's built-in LDAP provider.
        env[Context.INITIAL_CONTEXT_FACTORY] = "com.sun.jndi.ldap.LdapCtxFactory"
        env[Context.PROVIDER_URL] = authSetting.url
        env[Context.SECURITY_AUTHENTICATION] = "simple"
        env[Context.SECURITY_PRINCIPAL] = credentials.username
        env[Context.SECURITY_CREDENTIALS] = credentials.password
        // "ignore" makes the provider skip referrals, and "follow" makes it chase them to other
        // servers.
        env[Context.REFERRAL] = if (authSetting.referralIgnored) "ignore" else "follow"
        // The provider reads both timeout values as milliseconds in string form.
        env["com.sun.jndi.ldap.connect.timeout"] = authSetting.connectionTimeout.toString()
        env["com.sun.jndi.ldap.read.timeout"] = authSetting.readTimeout.toString()
        val sslContext = authSetting.getSSLContext()
        // The provider loads this class by name and calls its static getDefault, which reads the
        // thread-local set on the next line.
        if (sslContext != null) env["java.naming.ldap.factory.socket"] = LdapSocketFactory::class.java.name
        // The context has to be set before InitialDirContext opens the socket on this thread.
        LdapSocketFactory.current.set(sslContext)
        try {
            return CloseableDirContext(InitialDirContext(env))
        } catch (ex: javax.naming.AuthenticationException) {
            // AuthenticationException is a NamingException, so it must be caught first to be
            // reported as an invalid bind rather than a general failure.
            throw LdapAuthenticationException.bindUserInvalid(ex)
        } catch (ex: NamingException) {
            // tryParse can return null; the error then becomes a generic can't-get-user failure.
            throw LdapAuthenticationException.tryParse(ex) ?: LdapAuthenticationException.cantGetUser(ex)
        } finally {
            // Clearing the thread-local keeps a later connection on the same thread from picking
            // up this module's SSL context.
            LdapSocketFactory.current.remove()
        }
    }

    /**
     * Reads the domain object (the search base, which holds the lockout policy) when a lockout
     * policy attribute is named, and finds the
     * user's entry with the module's filter, %u standing for the escaped user name.
     */
    protected fun searchForUserAndDomainAttributes(context: CloseableDirContext, username: String, usingGC: Boolean): Pair<Attributes?, Pair<String, SearchResult?>> {
        try {
            // The domain object is read only outside the global catalog, and only when status is
            // checked and at least one lockout attribute name is set. For example, a threshold
            // name with an empty duration name still reads it.
            val readDomain = !usingGC && !authSetting.userStatusIgnored &&
                    !(authSetting.lockoutThresholdAttributeName.isNullOrEmpty() && authSetting.lockoutDurationAttributeName.isNullOrEmpty())
            // The empty name is the base of the provider URL.
            val domainObjAttr = if (readDomain) context.getAttributes("") else null
            // With no filter and a user id attribute of uid, the filter becomes (uid=%u).
            val searchFilter = authSetting.filter?.takeIf { it.isNotEmpty() } ?: "(${authSetting.userIdAttributeName}=%u)"
            val controls = SearchControls().apply { searchScope = SearchControls.SUBTREE_SCOPE }
            // %u becomes the {0} argument slot, and the provider escapes the argument. A name such
            // as a*b therefore matches literally and is never read as a wildcard.
            val results = context.search("", searchFilter.replace("%u", "{0}"), arrayOf(username), controls)
            // Only the first match is used, and the result enumeration is closed right away.
            val searchItem = results.use { if (it.hasMore()) it.next() else null }
            logger.debug { "LDAP search [$searchFilter] for [$username] found ${searchItem?.nameInNamespace}" }
            return domainObjAttr to (searchFilter to searchItem)
        } catch (ex: NamingException) {
            throw LdapAuthenticationException.tryParse(ex) ?: LdapAuthenticationException.cantGetUser(ex)
        }
    }

    /**
     * Checks the password of the found entry (not when only looking the user up) and builds the
     * details from the entry's attributes; null when there is no entry or the check fails.
     */
    protected fun processSearchResults(username: String, password: String, searchFilter: String, searchItem: SearchResult?,
                                       domainObjAttr: Attributes?, usingGC: Boolean): LdapUserDetailsImpl? {
        // A search that found nothing yields null, not an error.
        if (searchItem == null) {
            logger.debug { "No LDAP entry matches [$searchFilter] for [$username]" }
            return null
        }
        // The global-catalog path skips the password check.
        if (!usingGC && !authenticateUser(searchItem.nameInNamespace, password, username)) {
            return null
        }
        val attributes = searchItem.attributes
        // The status is not checked on the global-catalog path or when the module ignores user
        // status.
        val userStatus = if (usingGC || authSetting.userStatusIgnored) null else getUserStatus(attributes, domainObjAttr)
        if (userStatus != null) {
            // The ban is stored before the exception is thrown.
            throw LdapAuthenticationException(userStatus.code, userStatus.errorMessage).also {
                processInvalidCredentials(username, userStatus.status, userStatus.banReason)
            }
        }
        return LdapUserDetailsImpl().apply {
            // The old scheme keeps the name as typed. Otherwise the id attribute is used, falling
            // back to the typed name when the entry lacks that attribute.
            userid = if (useOldUserIdScheme) username else attributes.value(authSetting.userIdAttributeName) ?: username
            fullName = attributes.value(authSetting.fullNameAttributeName)
            vcsName = attributes.value(authSetting.vcsNameAttributeName)
            val emails = attributes.values(authSetting.emailAttributeName)
            ldapEmails = emails
            // Only the first address becomes the email, and it is marked unverified; ldapEmails
            // keeps every address.
            setEmail(emails.firstOrNull()?.let { EmailContactImpl(it, false) })
            jabber = attributes.value(authSetting.jabberAttributeName)?.let { LdapJabberContact(it) }
            ldapGroupNames = attributes.values(authSetting.groupsAttributeName)
            // Only the first value of each attribute is kept, and attributes with no value are
            // dropped.
            rawAttributes = attributes.all.asSequence().mapNotNull { a -> a.get()?.let { a.id to it.toString() } }.toMap()
        }
    }

    private fun getUserStatus(attributes: Attributes, domainObjAttr: Attributes?): jetbrains.jetpass.auth.module.ldap.dnq.client.LdapAccountStatus? {
        // A missing or non-numeric value counts as 0, so no flag is set. For example, 514 has the
        // disabled bit because 514 and 2 is 2.
        val control = attributes.value(authSetting.userAccountControlAttributeName)?.toLongOrNull() ?: 0
        // The checks run in the order disabled, then expired, then locked, so the first match
        // decides the status that is reported.
        if (control and USER_ACCOUNT_DISABLED.toLong() != 0L) return jetbrains.jetpass.auth.module.ldap.dnq.client.AD_ACCOUNT_DISABLED
        // accountExpires and lockoutTime count 100 ns intervals since 1601-01-01
        val now = System.currentTimeMillis() * 10_000 + 116_444_736_000_000_000
        val expires = attributes.value(authSetting.accountExpiresAttributeName)?.toLongOrNull() ?: 0
        // A value of 0 never expires, and a value at or after now has not expired yet.
        if (expires in 1 until now) return jetbrains.jetpass.auth.module.ldap.dnq.client.AD_ACCOUNT_EXPIRED
        // Without a domain object the threshold is 0, so only the lock bit can mark the account as
        // locked.
        val threshold = domainObjAttr?.value(authSetting.lockoutThresholdAttributeName)?.toLongOrNull() ?: 0
        val lockoutTime = attributes.value(authSetting.lockoutTimeAttributeName)?.toLongOrNull() ?: 0
        if (control and USER_ACCOUNT_LOCKED.toLong() != 0L || (threshold > 0 && lockoutTime > 0)) {
            // lockoutDuration is negative: the time a lockout lasts
            val duration = domainObjAttr?.value(authSetting.lockoutDurationAttributeName)?.toLongOrNull() ?: Long.MIN_VALUE
            // For example, lockoutTime 1000 and duration -300 give an end of 1300. It is locked at
            // now 1200 and free at 1400. A missing duration means the account is locked for good.
            if (lockoutTime - duration > now || duration == Long.MIN_VALUE) return jetbrains.jetpass.auth.module.ldap.dnq.client.AD_ACCOUNT_LOCKED_OUT
        }
        // A null result lets the sign-in go on.
        return null
    }

    /**
     * Bans the user whose details of this module have the given user id, with the directory's
     * reason.
     */
    protected fun processInvalidCredentials(username: String, status: String, banReason: String) {
        logger.warn { "LDAP account [$username] of module [${authSetting.xdId}] is $status" }
        legacyTransactional {
            // The match uses the name without a domain prefix within this module; when no details
            // match, nothing is changed.
            val user = XdLdapUserDetails.query((XdLdapUserDetails::authSetting eq authSetting) and (XdLdapUserDetails::userId eq username)).firstOrNull()?.user
            // An existing ban keeps its original reason.
            if (user != null && !user.banned) {
                user.banned = true
                user.banReason = banReason
            }
        }
    }

    /**
     * The context passed in is closed here, so the caller cannot use it afterwards.
     */
    protected fun getGroups(context: CloseableDirContext): List<String> = context.use {
        try {
            val controls = SearchControls().apply { searchScope = SearchControls.SUBTREE_SCOPE; returningAttributes = arrayOf("cn") }
            // The search matches any of the four group object classes and returns each group's
            // full name.
            it.search("", "(|(objectClass=group)(objectClass=groupOfNames)(objectClass=groupOfUniqueNames)(objectClass=posixGroup))", controls)
                .use { results -> results.asSequence().map { r -> r.nameInNamespace }.toList() }
        } catch (ex: NamingException) {
            throw LdapAuthenticationException.tryParse(ex) ?: LdapAuthenticationException.cantGetUser(ex)
        }
    }

    private fun Attributes.value(name: String?): String? = values(name).firstOrNull()

    /**
     * A null or empty attribute name gives an empty list, so a setting that is left unset simply
     * yields no values.
     */
    private fun Attributes.values(name: String?): List<String> =
        if (name.isNullOrEmpty()) emptyList() else get(name)?.all?.asSequence()?.map { it.toString() }?.toList().orEmpty()

    /**
     * The sequence stops at the first null and can be iterated only once.
     */
    private fun <T> javax.naming.NamingEnumeration<T>.asSequence() = generateSequence { if (hasMore()) next() else null }

    /**
     * The enumeration is closed even when the block throws.
     */
    private inline fun <T, R> javax.naming.NamingEnumeration<T>.use(block: (javax.naming.NamingEnumeration<T>) -> R): R =
        try { block(this) } finally { close() }

    private class LdapJabberContact(override val jabber: String) : JabberContact {
        /**
         * Contacts built from the directory are always reported as unverified.
         */
        override fun isVerified(): Boolean? = false
    }
}

/**
 * Gives the socket factory that the directory connection of the current thread is opened with, from
 * the module's SSL context; the directory client finds it by class name and its static getDefault.
 */
class LdapSocketFactory private constructor() {
    companion object {
        /**
         * This holds one value per thread and is set only while bindUser opens a connection.
         */
        internal val current = ThreadLocal<SSLContext?>()

        /**
         * With no context set on the calling thread, this falls back to the JVM's default SSL
         * socket factory.
         */
        @JvmStatic
        fun getDefault(): SocketFactory = current.get()?.socketFactory ?: javax.net.ssl.SSLSocketFactory.getDefault()
    }
}
