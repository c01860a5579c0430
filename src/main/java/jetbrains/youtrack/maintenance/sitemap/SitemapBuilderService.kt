/*
 * Builds sitemap data while acting as the guest user. One method builds an index with two sitemap
 * files per project where the guest may read issues; the other builds a per-project list of issue
 * pages. Both methods set the guest as a temporary server principal before querying and remove it
 * in finally, even when a call throws.
 */
package jetbrains.youtrack.maintenance.sitemap

import jetbrains.charisma.parser.requestBuilderFactory
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.lastOrNull
import org.joda.time.format.DateTimeFormat
import org.springframework.stereotype.Component
import java.util.Locale

/**
 * Shared with ProjectSitemap, which uses it to print the date-only lastmod values.
 */
internal val formater = DateTimeFormat.forPattern("yyyy-MM-dd")

@Component
class SitemapBuilderService {

    companion object {
        /**
         * These suffixes appear in the index URLs and are matched against resolvedName in
         * buildProjectSitemap.
         */
        private const val resolved = "resolved"
        private const val unresolved = "unresolved"
    }

    fun buildSitemapIndex(): YoutrackSitemapIndex {
        val guest = security.guest
        val principal = guest.entity
        val manager = principalManager
        try {
            manager.setTemporaryServerPrincipal(principal)
            // Throws if no base URL is configured; the finally block still removes the guest
            // principal.
            val url = xdNotificationsConfig.baseUrl!!

            return YoutrackSitemapIndex(
                    security.getProjects(guest, Permission.READ_ISSUE, false)
                            .toList()
                            .flatMap {
                                // Lowercased with the root locale so the result does not depend on
                                // the server locale. Example: shortName ABC gives
                                // sitemap.abc-unresolved.xml and sitemap.abc-resolved.xml.
                                val id = it.shortName.toLowerCase(Locale.ROOT)
                                // Both entries take their date from the project's last issue, or 0
                                // when the project has no issues.
                                listOf(
                                        SitemapIndexItem("$url/sitemap.${id}-$unresolved.xml", it.issues.lastOrNull()?.updated
                                                ?: 0),
                                        SitemapIndexItem("$url/sitemap.${id}-$resolved.xml", it.issues.lastOrNull()?.updated
                                                ?: 0))
                            })
        } finally {
            manager.unsetTemporaryServerPrincipal()
        }
    }

    fun buildProjectSitemap(project: XdProject, resolvedName: String): ProjectSitemap {
        val guest = security.guest
        val principal = guest.entity
        val manager = principalManager
        try {
            manager.setTemporaryServerPrincipal(principal)

            val baseUrl = xdNotificationsConfig.baseUrl!!
            val projectIssues = SitemapItem("$baseUrl/issues/${project.shortName}", project.issues.lastOrNull()?.updated
                    ?: 0)

            // Any name other than unresolved selects the resolved query, sorted by resolved date.
            val filter = when (resolvedName) {
                unresolved -> requestBuilderFactory.newRequestBuilder("#Unresolved", project)
                else -> requestBuilderFactory.newRequestBuilder("#Resolved sort by: {resolved date}", project)
            }

            val issues = filter
                    .me(guest).secure()
                    .sort().issues()
                    .asSequence()
                    .take(49990) // maximum links in site map is limited by 50k
                    .map {
                        SitemapItem("$baseUrl/issue/${it.idReadable}", it.updated)
                    }
                    .toMutableList()
                    .apply {
                        // The project issues page goes last. Unlike the index ids, its URL keeps
                        // the shortName unlowered.
                        add(projectIssues)
                    }

            return ProjectSitemap(issues)
        } finally {
            manager.unsetTemporaryServerPrincipal()
        }
    }
}
