package jetbrains.jetpass.userManagement.persistence.dnq

import java.net.URI
import jetbrains.jetpass.userManagement.persistence.UriConcatenator
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.queryOf

/**
 * The entity type of services: the redirect URIs a service accepts and the services a user may see.
 */
open class XdServiceEntityType(entityType: String? = "JPService") : XdUUIDObjectNaturalEntityType<XdService>(entityType) {

    /** Each redirect URI resolved against each base URL (a redirect URI that is absolute stays as it is). */
    fun getAllRedirectUris(baseURLs: Iterable<String?>, redirectURIs: Iterable<String>): List<URI> =
        baseURLs.filterNotNull().filter { it.isNotBlank() }.flatMap { base ->
            redirectURIs.mapNotNull { runCatching { UriConcatenator.concat(base, it) }.getOrNull() }
        }.distinct()

    /** Whether the URI starts with one of the redirect URIs resolved against the base URL. */
    fun matchesRedirectUri(uri: String?, baseURL: String?, redirectURIs: Iterable<String>): Boolean =
        matchesRedirectUri(uri, listOf(baseURL), redirectURIs)

    /** Whether the URI starts with one of the redirect URIs resolved against one of the base URLs. */
    fun matchesRedirectUri(uri: String?, baseURLs: Iterable<String?>, redirectURIs: Iterable<String>): Boolean {
        val candidate = uri?.let { runCatching { URI.create(it).normalize() }.getOrNull() } ?: return false
        return getAllRedirectUris(baseURLs, redirectURIs).any {
            candidate.toString().startsWith(it.toString()) && candidate.rawAuthority == it.rawAuthority
        }
    }

    /** The services whose viewers hold one of the user's groups. */
    fun getServicesVisibleByUser(user: XdBaseUser): XdQuery<XdService> =
        queryOf(*all().asSequence().filter { it.isVisibleForUser(user) }.toList().toTypedArray())
}
