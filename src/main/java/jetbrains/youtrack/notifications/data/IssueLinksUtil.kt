/*
 * Groups the issues linked to the receiver issue by the capitalized role of each directed link
 * type, leaving out draft issues and any role left with no issues.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.charisma.links.getLinkedIssues
import jetbrains.charisma.persistent.linkAssociationsCache
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.asSequence

fun XdIssue.getLinkNamesToReportedIssues(): Map<String, List<XdIssue>> {
    val result = hashMapOf<String, List<XdIssue>>()
    val allDirectedLinks = linkAssociationsCache.allDirectedLinks
    allDirectedLinks.forEach {
        val value = getLinkedIssues(this, it).asSequence()
                .filter { !it.isDraft }
                .toList()
        if (value.isNotEmpty()) {
            // If two directed links share a capitalized role, the later one in iteration order
            // replaces the earlier.
            result[it.capitalizedRole] = value
        }
    }
    return result
}
