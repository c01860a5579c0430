/*
 * Links the GitHub auth module's API objects to their persisted entities for the generic
 * external-auth provider base class, and fills in new users from GitHub user details. The
 * overrides supply the API and entity types and create or wrap entities. They also copy
 * GitHub-specific settings onto a stored entity and derive a new user's login and visible name.
 */
package jetbrains.jetpass.auth.module.github.dnq.plugin

import jetbrains.jetpass.auth.module.github.dnq.dao.JetPassGithubAuthModule
import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubAuthModule
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubAuthModule
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubUserDetails
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.util.isDefined
import org.springframework.stereotype.Component

@Component
class GithubAuthModuleProvider :
    ExternalAuthModuleProvider<GithubAuthModule, XdGithubAuthModule, GithubUserDetails>() {

    override val apiType: Class<GithubAuthModule>
        get() = GithubAuthModule::class.java

    override val entityType: XdGithubAuthModule.Companion
        get() = XdGithubAuthModule

    /**
     * A new entity is created from the module name alone; scope, client credentials and
     * organizations are written only through updateEntity.
     */
    override fun createEntity(item: GithubAuthModule): XdGithubAuthModule =
        XdGithubAuthModule.new(item.name)

    override fun wrapEntity(xd: XdGithubAuthModule) =
        JetPassGithubAuthModule(xd, container)

    /**
     * A null GitHub login yields a null login rather than an empty string.
     */
    override fun getNewUserLogin(detail: GithubUserDetails): String? = detail.login?.let { EmailUtils.trimDomain(it) }

    override fun updateEntity(xd: XdGithubAuthModule, item: GithubAuthModule) {
        // The base update runs first, so the shared module fields are written before the
        // GitHub-specific ones below.
        super.updateEntity(xd, item)
        // Each field is written only when the new value is present and differs from the stored one
        item.scope?.let {
            // Unlike the fields below, scope is stored as given, so an empty scope string stays
            // empty rather than becoming null.
            if (!xd.isDefined(XdGithubAuthModule::class.java, XdGithubAuthModule::scope) || it != xd.scope) xd.scope = it
        }
        item.clientId?.let {
            // An empty string clears the stored value to null, while a null clientId in the item
            // leaves the stored value untouched.
            if (!xd.isDefined(XdGithubAuthModule::class.java, XdGithubAuthModule::clientId) || it != xd.clientId) xd.clientId = it.ifEmpty { null }
        }
        item.clientSecret?.let {
            if (!xd.isDefined(XdGithubAuthModule::class.java, XdGithubAuthModule::clientSecret) || it != xd.clientSecret) xd.clientSecret = it.ifEmpty { null }
        }
        item.allowedOrganizations?.let {
            if (!xd.isDefined(XdGithubAuthModule::class.java, XdGithubAuthModule::allowedOrganizations) || it != xd.allowedOrganizations) xd.allowedOrganizations = it.ifEmpty { null }
        }
    }
    override fun setupNewUser(user: XdUser, detail: GithubUserDetails) {
        // The full name is preferred, and a null or empty one falls back to login; if both are
        // null, the user's visible name is not changed.
        val visibleName = if (detail.fullName.isNullOrEmpty()) detail.login else detail.fullName
        visibleName?.let { user.visibleName = EmailUtils.trimDomain(it) }
    }
}
