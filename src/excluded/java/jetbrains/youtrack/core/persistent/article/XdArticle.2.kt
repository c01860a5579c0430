package jetbrains.youtrack.core.persistent.article

import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter

private fun XdArticle.forItAndAllChildArticles(visited: LongHashSet = LongHashSet(), action: XdArticle.() -> Unit) {
    val id = entityId.localId
    // Already handled articles are skipped so cyclic hierarchies do not recurse forever
    if (visited.contains(id)) {
        return
    }
    action()
    // Marked visited only after the action, so an action that reaches this article again would run
    // twice.
    visited.add(id)

    // Only children whose deleted flag is not true are visited; their subtrees are skipped too.
    childArticles.filter { it.deleted .ne(true) }.asSequence().forEach {
        it.forItAndAllChildArticles(visited, action)
    }
}
