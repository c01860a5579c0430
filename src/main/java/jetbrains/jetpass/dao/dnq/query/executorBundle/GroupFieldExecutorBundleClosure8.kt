/*
 * Finds every user group whose to-many link, given by GroupFieldExecutorBundleClosure8x1, holds a
 * given group, and returns the matches as a query.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlin.reflect.KProperty1

internal object GroupFieldExecutorBundleClosure8 : (XdBaseUserGroup) -> XdQuery<XdBaseUserGroup> {
    override operator fun invoke(it: XdBaseUserGroup): XdQuery<XdBaseUserGroup> {
        // Groups whose linked groups include the given one
        @Suppress("UNCHECKED_CAST")
        val property = GroupFieldExecutorBundleClosure8x1 as KProperty1<XdBaseUserGroup, XdMutableQuery<XdBaseUserGroup>>
        // If group A links to B, invoking this with B yields a query that includes A.
        return XdBaseUserGroup.all().query(property contains it)
    }
}
