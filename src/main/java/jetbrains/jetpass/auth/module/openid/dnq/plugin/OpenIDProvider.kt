/*
 * Holds one OpenID provider's settings in mutable fields and turns them into a new
 * XdOpenIDAuthModule through create(). create() copies the schemas, URL pattern and email flag,
 * then may load a login button image from the classpath. The URL pattern lives only as a
 * case-insensitive compiled regex, which matchesAuthModuleUrl tests URLs against.
 */
package jetbrains.jetpass.auth.module.openid.dnq.plugin

import java.io.IOException

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile

import mu.KLogging

import org.apache.commons.io.FilenameUtils

class OpenIDProvider {

    companion object : KLogging()

    /**
     * Sole storage behind urlPattern; while null, the getter returns null and no URL matches.
     */
    private var urlRegex: Regex? = null
    var urlPattern: String?
        get() = urlRegex?.pattern
        set(value) {
            urlRegex = value?.let { Regex(it, RegexOption.IGNORE_CASE) }
        }
    var name: String? = null
    var url: String? = null
    var emailSchema: String? = null
    var firstNameSchema: String? = null
    var lastNameSchema: String? = null
    var fullNameSchema: String? = null
    var avatarSchema: String? = null
    var loginButton: String? = null
    var isEmailVerified: Boolean = false

    fun create(): XdOpenIDAuthModule {
        val module = XdOpenIDAuthModule.new(name, url)
        module.emailSchema = emailSchema
        module.firstNameSchema = firstNameSchema
        module.lastNameSchema = lastNameSchema
        module.fullNameSchema = fullNameSchema
        module.avatarSchema = avatarSchema
        module.urlPattern = urlPattern
        module.isEmailVerified = isEmailVerified
        // If the module's class loader cannot find this resource, buttonFile is left unset without
        // any error.
        loginButton?.let { loginButton ->
            module.javaClass.classLoader.getResourceAsStream(loginButton)?.let { stream ->
                try {
                    module.buttonFile = XdFile.new {
                        content = stream
                        name = FilenameUtils.getName(loginButton)
                    }
                } finally {
                    // Runs whether or not XdFile creation throws; a failed close is logged rather
                    // than rethrown.
                    try { stream.close() }
                    catch (ex: IOException) {
                        logger.error(ex) { "Failed to close stream" }
                    }
                }
            }
        }
        return module
    }

    fun matchesAuthModuleUrl(url: String?): Boolean {
            // A null url or an unset pattern yields false; otherwise the whole URL must match,
            // ignoring case.
            return urlRegex?.matches(url ?: return false) ?: false }
}
