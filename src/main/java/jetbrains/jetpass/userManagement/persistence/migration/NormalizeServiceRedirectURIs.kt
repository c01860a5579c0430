package jetbrains.jetpass.userManagement.persistence.migration

import java.net.URI
import jetbrains.jetpass.core.net.isURI
import jetbrains.jetpass.userManagement.persistence.appendSlash
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.asSequence

/**
 * Derives base URLs for services that have a home URL but no base URL
 * and rewrites their redirect URIs relative to the derived base URLs.
 */
class NormalizeServiceRedirectURIs : MigrationImpl() {

    override fun apply() {
        val remediableServices = XdService.all().asSequence()
            .filterNot { it.homeUrl.isNullOrEmpty() }
            .filter { it.baseUrl.isNullOrEmpty() }
        for (service in remediableServices) {
            // The home URL is non-null and non-empty here because of the filter above. A null
            // result leaves the service unchanged.
            val (newBaseUrls, newRedirectUris) = normalizeUris(service.homeUrl!!, service.redirectURIs) ?: continue
            service.baseURLs = newBaseUrls
            service.redirectURIs = newRedirectUris
        }
    }

    data class NormalizeUriResult(val baseURLs: Iterable<String>, val redirectURIs: Iterable<String>)

    companion object {

        /**
         * Returns null when no redirect URI can be expressed relative to a base URL, or when no
         * candidate base covers every relative URI.
         */
        fun normalizeUris(serviceHomeUrl: String, serviceRedirectURIs: Iterable<String>): NormalizeUriResult? {
            val homeURL = URI.create(serviceHomeUrl)
                .appendSlash()
                .normalize()

            val redirectURIs = serviceRedirectURIs
                .filter { it.isURI() }
                .map { URI.create(it).normalize() }
                // URN are ignored since they can only be absolute and there is no easy way to derive their base URL
                .filterNot { it.isOpaque }

            val (relativeURIs, absoluteURIs) = getRelativeAndAbsoluteURIs(homeURL, redirectURIs)
            if (relativeURIs.isEmpty()) {
                // no strategy to remedy at the moment
                return null
            }

            val baseURLs = extractBaseURLs(absoluteURIs, relativeURIs)
            if (!baseURLs.any()) {
                // no strategy to remedy at the moment
                return null
            }

            val newBaseURLs = baseURLs.map { it.toString() }.sorted()
            // Relative URIs get a "./" prefix and come first, followed by the sorted absolute URIs
            // that no chosen base URL absorbed.
            val newRedirectURIs = relativeURIs.map { "./$it" } + absoluteURIs.map { it.toString() }.sorted()
            return NormalizeUriResult(newBaseURLs, newRedirectURIs)
        }

        private fun getRelativeAndAbsoluteURIs(homeURL: URI, redirectURIs: Iterable<URI>): Pair<MutableSet<URI>, MutableSet<URI>> {
            val relativeURIs = hashSetOf<URI>()
            val absoluteURIs = hashSetOf<URI>()

            // If there are any URIs specified as relative than all absolute are implicitly deemed relative to the assumed origin.
            // Otherwise an appropriate origin is located for each absolute URI.
            redirectURIs.forEach {
                if (!it.isAbsolute) {
                    relativeURIs += it
                }
            }
            if (relativeURIs.isNotEmpty()) {
                redirectURIs.forEach {
                    if (it.isAbsolute) {
                        absoluteURIs += it
                    }
                }
            } else {
                redirectURIs.forEach {
                    // relativize returns its argument unchanged when the URI is not under homeURL,
                    // so identity here means "not relative".
                    var relativeURI = homeURL.relativize(it)
                    if (relativeURI != it) {
                        relativeURIs += relativeURI
                        return@forEach
                    }
                    val uriWithSlash = it.appendSlash()
                    relativeURI = homeURL.relativize(uriWithSlash)
                    if (relativeURI != uriWithSlash) {
                        relativeURIs += relativeURI
                    } else {
                        absoluteURIs += it
                    }
                }
            }
            return Pair(relativeURIs, absoluteURIs)
        }

        private fun extractBaseURLs(absoluteURIs: MutableSet<URI>, relativeURIs: Iterable<URI>): Iterable<URI> =
            getPotentialBaseURLs(absoluteURIs).filter { tryNewBaseURL(it, absoluteURIs, relativeURIs) }

        private fun getPotentialBaseURLs(absoluteURIs: Iterable<URI>): Iterable<URI> {
            val result = hashSetOf<URI>()
            absoluteURIs.forEach {
                var potentialBaseUrl = it.appendSlash()
                while (potentialBaseUrl.rawPath != "/") {
                    result += potentialBaseUrl
                    potentialBaseUrl = potentialBaseUrl.resolve("..")
                }
                result += potentialBaseUrl
            }
            return result
        }

        private fun tryNewBaseURL(baseURL: URI, absoluteURIs: MutableSet<URI>, relativeURIs: Iterable<URI>): Boolean {
            // Comparison is done on slash-appended forms so that "x" and "x/" count as the same
            // target.
            val absoluteURIsWithSlash = absoluteURIs.map { it.appendSlash() }.toMutableSet()

            val newRelativeURIs = relativeURIs.map { baseURL.resolve(it).appendSlash() }
            if (newRelativeURIs.any { it !in absoluteURIsWithSlash }) {
                // some relative URIs don't resolve to an existing absolute one, try another base URL
                return false
            }

            // A base is accepted only if every relative URI resolves to an existing absolute URI.
            // Those absolute URIs are then removed from the shared set, so later bases are tested
            // against a smaller set.
            relativeURIs.map { baseURL.resolve(it).appendSlash() }.forEach { absoluteURIsWithSlash -= it }
            absoluteURIs.removeAll { it.appendSlash() !in absoluteURIsWithSlash }
            return true
        }
    }
}
