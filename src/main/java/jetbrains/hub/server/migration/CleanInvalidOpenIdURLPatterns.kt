/*
 * Migration that clears the URL pattern of each OpenID auth module whose pattern fails to compile
 * as a Kotlin Regex. It logs a warning for each module it clears.
 */
package jetbrains.hub.server.migration

import java.util.regex.PatternSyntaxException

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl

import kotlinx.dnq.query.asSequence

import mu.KLogging

class CleanInvalidOpenIdURLPatterns(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    companion object : KLogging()

    override fun apply() {
        XdOpenIDAuthModule
            .all().asSequence()
            .filter { module ->
                module.urlPattern?.let { urlPattern ->
                    val isInvalid =  try {
                        Regex(urlPattern)
                        false
                    } catch (ex: PatternSyntaxException) {
                        logger.warn(ex) {
                            "Module [${module.name}] contains illegal URL pattern value: $urlPattern. The value will be cleared."
                        }
                        true
                    }
                    isInvalid
                } ?: false
            }
            .toList()
            .forEach { module ->
                module.urlPattern = null
            }
    }
}
