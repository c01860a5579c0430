/*
 * Maps OpenID auth module API objects to stored XdOpenIDAuthModule entities and fills in the
 * entity's OpenID-specific settings. createEntity and normalizeAuthModuleUrl both look up the
 * companion's predefined providers by server URL. updateEntity runs the base update first, then
 * copies each non-null setting, and stores the icon only when it differs from the current one. New
 * users get a visible name derived from the OpenID full name.
 */
package jetbrains.jetpass.auth.module.openid.dnq.plugin

import java.util.regex.PatternSyntaxException

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails
import jetbrains.jetpass.core.lang.strippedName
import jetbrains.jetpass.dao.api.DataWriteException
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.fromDataURI
import jetbrains.jetpass.userManagement.persistence.toDataURI

import kotlinx.dnq.util.isDefined

import kotlin.jvm.JvmStatic

import org.springframework.stereotype.Component

@Component
class OpenIDAuthModuleProvider : ExternalAuthModuleProvider<OpenIDAuthModule, XdOpenIDAuthModule, OpenIDUserDetails>() {

    override val apiType: Class<OpenIDAuthModule> = OpenIDAuthModule::class.java

    override val entityType: XdOpenIDAuthModule.Companion = XdOpenIDAuthModule

    /**
     * The first predefined provider whose matchesAuthModuleUrl accepts the server URL builds the
     * entity through create(). Otherwise a plain entity is made from the item's name and server
     * URL.
     */
    override fun createEntity(item: OpenIDAuthModule): XdOpenIDAuthModule =
            predefinedOpenIDProviders.firstOrNull { it.matchesAuthModuleUrl(item.serverUrl) }?.create()
                    ?: XdOpenIDAuthModule.new(item.name, item.serverUrl)

    override fun wrapEntity(xd: XdOpenIDAuthModule): JetPassOpenIdAuthModule = JetPassOpenIdAuthModule(xd, container)

    override fun updateEntity(xd: XdOpenIDAuthModule, item: OpenIDAuthModule) {
        // The base provider's fields are updated before the OpenID-specific ones below.
        super.updateEntity(xd, item)

        // Each schema follows the same rule. Null leaves the stored value alone, and an empty
        // string clears it to null. A write happens only if the field is undefined or different.
        // Example: "" with a stored value of "x" stores null.
        item.emailSchema?.let { value ->
            if (!xd.isDefined(XdOpenIDAuthModule::emailSchema) || value != xd.emailSchema) {
                xd.emailSchema = if (value.isEmpty()) null else value
            }
        }
        item.firstNameSchema?.let { value ->
            if (!xd.isDefined(XdOpenIDAuthModule::firstNameSchema) || value != xd.firstNameSchema) {
                xd.firstNameSchema = if (value.isEmpty()) null else value
            }
        }
        item.lastNameSchema?.let { value ->
            if (!xd.isDefined(XdOpenIDAuthModule::lastNameSchema) || value != xd.lastNameSchema) {
                xd.lastNameSchema = if (value.isEmpty()) null else value
            }
        }
        item.fullNameSchema?.let { value ->
            if (!xd.isDefined(XdOpenIDAuthModule::fullNameSchema) || value != xd.fullNameSchema) {
                xd.fullNameSchema = if (value.isEmpty()) null else value
            }
        }
        item.avatarSchema?.let { value ->
            if (!xd.isDefined(XdOpenIDAuthModule::avatarSchema) || value != xd.avatarSchema) {
                xd.avatarSchema = if (value.isEmpty()) null else value
            }
        }
        item.urlPattern?.let { value ->
            if (!xd.isDefined(XdOpenIDAuthModule::urlPattern) || value != xd.urlPattern) {
                // The pattern is checked before it is assigned, so an invalid regex throws
                // DataWriteException and leaves the field unchanged. An empty string compiles, so
                // it passes the check and clears the field.
                assertUriPattern(value)
                xd.urlPattern = if (value.isEmpty()) null else value
            }
        }
        item.isEmailVerified?.let { value ->
            if (!xd.isDefined(XdOpenIDAuthModule::isEmailVerified) || value != xd.isEmailVerified) {
                xd.isEmailVerified = value
            }
        }
        // Null keeps the current icon and an empty string removes it. Any other value is decoded
        // from a data URI.
        item.iconUrl?.let { iconDataURI ->
            val maxWidth = 128
            val maxHeight = 128

            if (iconDataURI.isNotEmpty()) {
                // If decoding returns null, the stored icon is not touched.
                fromDataURI(iconDataURI)?.let { icon ->
                    if (icon.mimeType != "image/svg+xml") {
                        // Non-SVG images are resized within 128 by 128, and SVG data is kept as
                        // given.
                        icon.resize(maxWidth, maxHeight)
                    }

                    val oldIcon = if (xd.isDefined(XdOpenIDAuthModule::buttonFile)) xd.buttonFile else null
                    // The icons are compared by their re-encoded data URIs. When they match, the
                    // newly decoded file is deleted and the existing button file stays.
                    if (oldIcon != null && oldIcon.toDataURI() == icon.toDataURI()) {
                        icon.delete()
                    } else {
                        xd.buttonFile = icon
                    }
                }
            } else {
                xd.buttonFile = null
            }
        }
    }

    /**
     * The visible name is set only when getNewUserLogin yields a value. Otherwise it keeps
     * whatever it already had.
     */
    override fun setupNewUser(user: XdUser, detail: OpenIDUserDetails) {
        val visibleName = getNewUserLogin(detail)

        if (visibleName != null) {
            user.visibleName = visibleName
        }
    }

    /**
     * A null full name gives a null login. Otherwise the full name is passed through
     * EmailUtils.trimDomain.
     */
    override fun getNewUserLogin(detail: OpenIDUserDetails): String? = detail.fullName?.let { EmailUtils.trimDomain(it) }

    /**
     * A URL matched by a predefined provider is replaced with that provider's url. Any other
     * input, null included, is returned as is.
     */
    fun normalizeAuthModuleUrl(url: String?): String? = predefinedOpenIDProviders.
            firstOrNull { it.matchesAuthModuleUrl(url) }?.url ?: url

    /**
     * The compiled regex is thrown away, because it is built only to check syntax. The error
     * message names the urlPattern property through strippedName.
     */
    private fun assertUriPattern(pattern: String) {
        try {
            pattern.toRegex()
        } catch (ex: PatternSyntaxException) {
            throw DataWriteException(
                    "Failed to update ${OpenIDAuthModule::getUrlPattern.strippedName}: ${ex.message}",
                    ex
            )
        }
    }

    companion object {
        /**
         * Java callers see this list through a static getter. Its order matters, because lookups
         * take the first provider that matches.
         */
        @JvmStatic
        val predefinedOpenIDProviders: List<OpenIDProvider> = listOf(
                OpenIDProvider().also { p ->
                    p.name = "Yahoo!"
                    p.url = "https://me.yahoo.com"
                    p.emailSchema = "http://axschema.org/contact/email"
                    p.fullNameSchema = "http://axschema.org/namePerson"
                    p.avatarSchema = "http://axschema.org/media/image/default"
                    p.loginButton = "img/openid/yahoo_icon.png"
                    p.urlPattern = "(https?://open\\.login\\.yahooapis\\.\\w{2,6}/openid/op/auth.*)|(https?://me\\.yahoo\\.com.*)"
                    p.isEmailVerified = true
                },
                OpenIDProvider().also { p ->
                    p.name = "AOL"
                    p.url = "http://openid.aol.com"
                    p.emailSchema = "http://axschema.org/contact/verifiedemail"
                    p.fullNameSchema = "http://axschema.org/namePerson/friendly"
                    p.loginButton = "img/openid/aol_icon.png"
                    p.urlPattern = "https?://.*\\.aol\\.com(/.*)?"
                    p.isEmailVerified = true
                }
        )
    }
}
