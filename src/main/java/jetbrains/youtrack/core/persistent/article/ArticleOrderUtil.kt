/*
 * Reorders the articles in this query to follow an explicit list by rewriting their ordinals,
 * while articles missing from that list keep their ordinals and the new ones step around them.
 */
package jetbrains.youtrack.core.persistent.article

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.toList

fun XdQuery<XdArticle>.applyExplicitArticleOrder(ordered: Iterable<XdArticle>) {
    // Entries of the list that are not in this query are dropped.
    val trueChildren = ordered.filter { contains(it) }
    val falseChildren = toList().filterNot { trueChildren.contains(it) }

    @Suppress("NAME_SHADOWING") val ordered = trueChildren
    val reservedOrdinals = falseChildren.map { it.ordinal }.toSet()
    // Assign increasing ordinals, skipping those held by articles outside the explicit order
    ordered.withIndex().fold(0L) { index, indexedValue ->
        var index = index
        // With reserved ordinals {1}, the first article gets 0, and the second tries 1 and then
        // takes 2.
        do {
            val assigned = index++
            indexedValue.value.ordinal = assigned
        } while (assigned in reservedOrdinals)
        index
    }
}
