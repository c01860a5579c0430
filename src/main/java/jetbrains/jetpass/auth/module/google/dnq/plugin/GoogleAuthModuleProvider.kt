/*
 * Adapts the Google sign-in module to the generic external auth module provider, as a Spring
 * component. It creates XdGoogleAuthModule entities from API objects, wraps them for callers, and
 * copies the Google-specific settings onto them. It also checks the email in GoogleUserDetails
 * against the module's restrict domains. That check decides whether a new user may be created and
 * whether the details may be attached to an existing user. For new users it derives the login and
 * the visible name from the email, full name or identifier.
 */
package jetbrains.jetpass.auth.module.google.dnq.plugin

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.google.dnq.dao.JetPassGoogleAuthModule
import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleAuthModule
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleAuthModule
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import org.springframework.stereotype.Component
import java.util.Locale

@Component
class GoogleAuthModuleProvider : ExternalAuthModuleProvider<GoogleAuthModule, XdGoogleAuthModule, GoogleUserDetails>() {
    override val apiType = GoogleAuthModule::class.java
    override val entityType = XdGoogleAuthModule

    /**
     * Only the item's name is passed when the entity is created; clientId, clientSecret and the
     * domain are written by updateEntity.
     */
    override fun createEntity(item: GoogleAuthModule) = XdGoogleAuthModule.new(item.name)

    override fun wrapEntity(xd: XdGoogleAuthModule) = JetPassGoogleAuthModule(xd, container)

    @Throws(DataAccessException::class)
    override fun updateEntity(xd: XdGoogleAuthModule, item: GoogleAuthModule) {
        // The base class updates its shared fields first; the Google-specific fields below are
        // then set on the same entity.
        super.updateEntity(xd, item)

        // empty strings are stored as null
        xd.setIfNotNull(XdGoogleAuthModule::clientId, item.clientId) { it.ifEmpty { null } }
        xd.setIfNotNull(XdGoogleAuthModule::clientSecret, item.clientSecret) { it.ifEmpty { null } }
        xd.setIfNotNull(XdGoogleAuthModule::newUserRestrictDomain, item.newUserRestrictDomain) { it.ifEmpty { null } }
    }

    override fun isCreateNewUserAllowed(xdModule: XdGoogleAuthModule, detail: GoogleUserDetails): Boolean {
        if (!super.isCreateNewUserAllowed(xdModule, detail)) {
            return false
        }

        // Both checks must pass: the base rules, and the email domain. A null email fails only
        // when the module has at least one restrict domain.
        return detail.email?.email.isMatchesDomain(xdModule.newUserRestrictDomains)
    }

    override fun assertMergeDetailsToUserAllowed(user: XdUser, xdModule: XdGoogleAuthModule, detail: GoogleUserDetails) {
        // Unlike creation, this skips the base checks and tests only the domain. A mismatch throws
        // an AuthenticationException with a message key and moduleName, email and login
        // parameters; a null email is reported as "".
        if (!detail.email?.email.isMatchesDomain(xdModule.newUserRestrictDomains)) {
            val moduleName = xdModule.name
            val email = detail.email?.email ?: ""
            val login = user.login
            throw AuthenticationException(
                "hub-auth-cant-create-user-details-restrict-domain",
                "Cannot add new login method ($moduleName) to user (${login}) because email (${email}) from external details does not match restrict domain of module (${moduleName})",
                mapOf(
                    "moduleName" to moduleName,
                    "email" to email,
                    "login" to login
                )
            )
        }
    }

    // no restrict domains means any email matches; the domain may be given with or without the leading "@"
    private fun String?.isMatchesDomain(restrictDomain: Iterable<String>): Boolean {
        val mail = this?.trim()?.toLowerCase(Locale.getDefault())
        if (!restrictDomain.iterator().hasNext()) {
            return true
        }
        if (mail == null || mail.isEmpty()) {
            return false
        }
        for (domain in restrictDomain) {
            val mainDomain = domain.toLowerCase(Locale.getDefault())
            val mailDomain = mail.substring(mail.indexOf("@"))
            if (mailDomain == mainDomain || mailDomain.drop(1) == mainDomain) {
                return true
            }
        }
        return false
    }

    override fun setupNewUser(user: XdUser, detail: GoogleUserDetails) {
        // The visible name is assigned only when a non-null value is derived; otherwise it is left
        // unchanged.
        getVisibleName(detail)?.let {
            user.visibleName = it
        }
    }

    private fun getVisibleName(details: GoogleUserDetails): String? {
        val fullNameWithoutDomain = details.fullName?.ifBlank { null }
        val emailWithoutDomain = details.email?.email?.ifBlank { null }
        val idWithoutDomain = details.identifier
        // The full name comes first, then the email, then the identifier; blank full names and
        // emails are skipped.
        return EmailUtils.trimDomain(fullNameWithoutDomain ?: emailWithoutDomain ?: idWithoutDomain)
    }

    override fun getNewUserLogin(detail: GoogleUserDetails): String? {
        val mail = detail.email?.email?.ifBlank { null }
        val fullName = detail.fullName?.ifBlank { null }
        val id = detail.identifier
        // The email comes first here, ahead of the full name, which is the reverse of
        // getVisibleName; the identifier is used last.
        return EmailUtils.trimDomain(mail ?: fullName ?: id)
    }

}
