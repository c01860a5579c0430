/*
 * Migration that fills in userIdAttributeName for LDAP auth modules that have it null or empty,
 * deriving the value from each module's search filter. apply selects those modules and pulls out
 * the attribute names written as name=%u. It then picks a helper by how many distinct names it
 * found, and each helper logs its choice and returns the value that apply stores. Modules without
 * a filter get "uid".
 */
package jetbrains.jetpass.auth.module.ldap.dnq.migration

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter

import mu.KLogger
import mu.KotlinLogging

class MakeLdapUserIdAttributeNameRequired : PluggedMigrationImpl() {
    private val logger: KLogger = KotlinLogging.logger { }

    override fun apply() {
        val placeholder = "%u"
        // Captures the attribute name just before =%u; for "(&(objectClass=person)(uid=%u))" group
        // 1 is "uid".
        val pattern: Regex = "(\\w[\\w.-]*)="
                .plus(placeholder)
                .toRegex()

        XdLdapAuthModule.filter {
            (it.userIdAttributeName eq null).or(it.userIdAttributeName eq "")
        }.asSequence().forEach { module ->
            val filter = module.filter
            // Covers null, empty and whitespace-only filters.
            if (filter.isNullOrBlank()) {
                logger.info { "The ${module.name} module has neither filter nor userIdAttributeName properties set. Fixed: userIdAttributeName is set to 'uid'" }
                module.userIdAttributeName = "uid"
            } else {
                // distinct keeps one entry per name, so "(|(uid=%u)(uid=%u))" counts as a single
                // match.
                val matches = pattern.findAll(filter)
                        .mapNotNull { it.groups[1]?.value }
                        .toList()
                        .distinct()
                module.userIdAttributeName = when (matches.size) {
                    0 -> guessIdNameNoPlaceholder(module, filter)
                    1 -> guessIdNameSinglePlaceholder(module, filter, matches)
                    else -> guessIdNameManyPlaceholders(module, filter, matches)
                }
            }
        }
    }

    private fun guessIdNameNoPlaceholder(module: XdLdapAuthModule, filter: String): String {
        // Checks the whole filter text, not only names paired with a placeholder.
        val guess = if (filter.contains("sAMAccountName")) "sAMAccountName" else "uid"
        logger.warn { "The ${module.name} module's filter '$filter' has no username placeholder. So we're doing an educated guess and set userIdAttributeName property to '$guess'" }
        return guess
    }

    private fun guessIdNameSinglePlaceholder(module: XdLdapAuthModule, filter: String, matches: List<String>): String {
        logger.info { "The ${module.name} module got the userIdAttributeName property set to '${matches.single()}' based on the filter value '$filter'" }
        return matches.single()
    }

    private fun guessIdNameManyPlaceholders(module: XdLdapAuthModule, filter: String, matches: List<String>): String {
        val guess = when {
            // sAMAccountName wins over uid; otherwise the first name in filter order is used, e.g.
            // [mail, cn] gives mail.
            matches.contains("sAMAccountName") -> "sAMAccountName"
            matches.contains("uid") -> "uid"
            else -> matches.first()
        }
        logger.warn { "The ${module.name} module's filter '$filter' uses several different attributes with the placeholder '%u': $matches. So we're doing an educated guess and set userIdAttributeName property to '$guess'" }
        return guess
    }
}
