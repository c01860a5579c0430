/*
 * Resolves external login details to a stored user and, when none exists, creates one. tryResolve
 * first asks the DAO for details already on record, then falls back to a user whose verified
 * contact matches a verified external email, returning user details, a similar user or an empty
 * result. createNewUser checks the module's creation flag and the host license before it builds an
 * XdUser. Subclasses fill that user through getNewUserLogin and setupNewUser, and the details are
 * then persisted against it. mergeDetailsToUser attaches details to a matched user after an
 * overridable check.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.api.authority.module.UserCreationAuthModule
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.dnq.authentication.ResolveResult
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.dnq.api.wrapAsLicenseViolationException
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassUserDetailsDAO
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdUserCreationAuthModule
import jetbrains.jetpass.webr.DnqUtils
import jetbrains.ring.license.InvalidLicenseException
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.plus

/**
 * License cache obtained by bean delegation; createNewUser is its only user, for the user-limit
 * check.
 */
private val licenseCache : HubLicenseCache by bean()

abstract class UserCreationAuthModuleProvider<I : UserCreationAuthModule, XdModule : XdUserCreationAuthModule, D : UserDetails> : BaseAuthModuleProvider<I, XdModule>() {

    // Details already on record win over an email match; if resolveUserDetails returns null and no
    // similar user is found, the result is Empty.
    override fun tryResolve(dao: JetPassUserDetailsDAO, authSettings: XdModule, details: UserDetails, data: LoginContext): ResolveResult {
        return dao.resolveUserDetails(details)
            ?.let { userDetails ->
                logger.debug {
                    "Auth module ${authSettings.name} resolved user [${userDetails.user?.login}]"
                }
                try {
                    // access(data) runs on the resolved details before wrapping. A
                    // DataAccessException from resolve or access yields Empty, which is non-null,
                    // so the similar-user search is not tried.
                    dao.resolve(userDetails).apply {
                        access(data)
                    }.let {
                        ResolveResult.UserDetails(it.entity)
                    }
                } catch (e: DataAccessException) {
                    logger.warn(e) { "Auth module ${authSettings.name} failed to load user details for [${userDetails.user?.login}]" }
                    ResolveResult.Empty
                }
            } ?: findSimilarUser(details)?.let { similarUser ->
                logger.debug {
                    "Auth module ${authSettings.name} resolved user [${similarUser.login}]"
                }
                // A similar user is found only when the incoming email is verified and equals a
                // verified contact; see findSimilarUser.
                ResolveResult.SimilarUser(similarUser.entity)
            } ?: ResolveResult.Empty
    }

    fun createNewUser(dao: JetPassUserDetailsDAO, xdModule: XdModule, detail: D, data: LoginContext) = run {
        // A null login from the subclass falls back to "User"; that name is also used in the log
        // lines and exceptions below.
        val userLogin = getNewUserLogin(detail) ?: "User"
        if (isCreateNewUserAllowed(xdModule, detail)) {
            try {
                // The license check comes before XdUser.new, so a host at its user limit fails
                // with a license violation and creates no entity.
                licenseCache.getHostLicenseChecker().checkAllowsMoreUsers()
            } catch (e: InvalidLicenseException) {
                throw e.wrapAsLicenseViolationException()
            }
            val resolvedUserDetails = try {
                val cleanLogin = LoginUtils.fix(userLogin)
                val user = XdUser.new(cleanLogin)
                setupNewUser(user, detail)
                // The login is reassigned after setupNewUser, so the stored login can differ from
                // cleanLogin, which is the value the debug line below logs.
                user.login = LoginStopList.filterLogin(user)
                dao.persist(detail, user).apply {
                    // Flushing right after persist makes a ReadonlyTransactionException from the
                    // write surface inside this try, so it is reported as cantCreateUserReadonly.
                    DnqUtils.currentTransientSession.flush()
                    logger.debug { "Auth module ${xdModule.name} created new user $cleanLogin" }
                }
            } catch (e: ReadonlyTransactionException) {
                logger.warn(e) { "Auth module ${xdModule.name} authenticated user ${userLogin} but cannot create a new user because of the read-only state" }
                throw AuthenticationException.cantCreateUserReadonly(userLogin, e)
            }
            // access(data) runs after the flush and outside the try; the persisted details are the
            // value that run returns.
            resolvedUserDetails.apply {
                access(data)
            }
        } else {
            logger.info { "Auth module ${xdModule.name} authenticated user [$userLogin] but new user creation is disabled for the module, so the user cannot be authorized to Hub" }
            // With creation disabled, neither the license check nor any write takes place.
            throw AuthenticationException.registrationDisabled(userLogin, xdModule.name)
        }
    }

    open fun mergeDetailsToUser(userDetailsDAO: JetPassUserDetailsDAO, xdAuthModule: XdModule, userDetails: D, similarUser: XdUser): XdBaseUserDetails {
        // Subclasses can veto the merge by throwing here; the default accepts every user.
        assertMergeDetailsToUserAllowed(similarUser, xdAuthModule, userDetails)
        return userDetailsDAO.persist(userDetails, similarUser)
    }

    protected open fun assertMergeDetailsToUserAllowed(user: XdUser, xdModule: XdModule, detail: D) {
        // nop
    }

    // The default reads only the module's createNewUsers flag; overrides can also look at the
    // details.
    protected open fun isCreateNewUserAllowed(xdModule: XdModule, detail: D): Boolean = xdModule.createNewUsers

    // Returning null makes createNewUser use "User".
    protected abstract fun getNewUserLogin(detail: D): String?

    protected abstract fun setupNewUser(user: XdUser, detail: D)

    protected open fun findSimilarUser(details: UserDetails): XdUser? {
        // Returns null when the email is absent or unverified, or when no verified contact
        // matches.
        return details.takeIf { isEmailVerified(it) }?.let { findMatchingVerifiedEmailContact(it)?.user }
    }

    // Logs at info on each call that finds no verified email, so the skipped match is visible.
    private fun isEmailVerified(details: UserDetails) = (details.email?.isVerified == true).also {
        if (!it) {
            logger.info {
                "User details from [${details.authModuleName}] contain no verified email data. Matching with an existing user by email is skipped"
            }
        }
    }

    // Looks up email contacts by address and jabber contacts by the same string, keeps only the
    // verified ones and takes the first. When matches exist but none is verified, it logs and
    // returns null.
    private fun findMatchingVerifiedEmailContact(details: UserDetails): XdContact? {
        return details.email?.email?.let { externalEmail ->
            val contacts = XdEmailContact.filter { it.email.eq(externalEmail) } + XdJabberContact.filter { it.jabber.eq(externalEmail) }
            contacts.filter { it.verified.eq(true) }.firstOrNull().also { matchingContact ->
                if (matchingContact == null && contacts.isNotEmpty()) {
                    logger.info {
                        "There is an existing user with matching email for external user details ${details.email?.email} [${details.authModuleName}] " +
                            "but the email of the user is not verified. Matching with an existing user by email is skipped"
                    }
                }
            }
        }
    }
}
