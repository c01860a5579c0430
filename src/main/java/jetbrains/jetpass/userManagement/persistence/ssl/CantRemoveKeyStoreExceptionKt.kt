package jetbrains.jetpass.userManagement.persistence.ssl

import com.jetbrains.teamsys.dnq.database.IncomingLinkViolation
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore

internal fun buildDisplayMessage(keyStore: XdKeyStore, linkViolations: List<IncomingLinkViolation>): String = buildString {
    append("Cannot remove SSL key \"${keyStore.name}\" because it is used by ")
    // Each violation can carry several descriptions, so they are flattened into one list before
    // joining.
    val links = linkViolations.asSequence().flatMap { it.description.asSequence() }.toList()
    // Joins the links as a list: "a and b" for two, "a, b, and c" for more
    links.forEachIndexed { index, it ->
        if (index > 0) {
            // Example: ["a", "b"] gives "a and b"; ["a", "b", "c"] gives "a, b, and c"; a single
            // link gets no separator.
            append(if (index < links.size - 1) ", " else if (links.size == 2) " and " else ", and ")
        }
        append(it)
    }
}
