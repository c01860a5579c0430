/*
 * Migration that makes auth module names unique, ignoring case, and then makes external auth
 * module URLs unique. Each pass walks the modules, keeps the lower-cased values already seen, and
 * rewrites a later duplicate with the smallest counter that gives an unseen value. The first
 * module seen with a value keeps it. Names get a " (n)" suffix; URLs get a "unique" query
 * parameter.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import java.net.URI
import java.util.Locale
import javax.ws.rs.core.UriBuilder
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlinx.dnq.query.iterator

class FixNotUniqueAuthModuleNameAndName : MigrationImpl() {

    override fun apply() {
        makeUniqueName()
        makeUniqueUrl()
    }

    private fun makeUniqueName() {
        val uniqueAuthModuleNames = HashSet<String>()
        for (authModule in XdAuthModule.all()) {
            var name = authModule.name
            var increment = 0
            // Example: with "ldap" and "ldap (1)" taken, another "LDAP" tries "LDAP (1)", then
            // "LDAP (2)".
            while (uniqueAuthModuleNames.contains(name.toLowerCase(Locale.getDefault()))) {
                increment++
                name = incrementName(name, increment)
            }
            if (increment > 0) {
                authModule.name = name
            }
            uniqueAuthModuleNames.add(name.toLowerCase(Locale.getDefault()))
        }
    }

    private fun incrementName(name: String, inc: Int): String {
        // A trailing " (digits)" suffix is removed first, so the new counter replaces the old one
        // instead of stacking.
        val nameBase = NAME_PATTERN.matchEntire(name)?.destructured?.let { (name) -> name }
                ?: name
        return "$nameBase ($inc)"
    }

    private fun makeUniqueUrl() {
        val uniqueAuthModuleNames = HashSet<String>()
        for (authSetting in XdExternalAuthModule.all()) {
            var url = authSetting.url
            var increment = 0
            // Every attempt is built from the stored URL, not the previous attempt, so only the
            // counter changes.
            while (uniqueAuthModuleNames.contains(url.toLowerCase(Locale.getDefault()))) {
                increment++
                url = incrementUrl(authSetting.url, increment)
            }
            if (increment > 0) {
                authSetting.url = url
            }
            uniqueAuthModuleNames.add(url.toLowerCase(Locale.getDefault()))
        }
    }

    private fun incrementUrl(url: String, inc: Int): String {
        var builder: UriBuilder
        try {
            builder = UriBuilder.fromUri(url)
        } catch (e: Exception) {
            try {
                builder = UriBuilder.fromUri(URI.create(url))
            } catch (e: Exception) {
                // If both parses fail, the counter goes onto a fixed localhost URI instead.
                builder = UriBuilder.fromUri("http://localhost")
            }

        }
        return builder.queryParam("unique", inc).toString()
    }

    companion object {

        private val NAME_PATTERN = "(.*)\\s\\(\\d+\\)".toRegex()

    }
}
