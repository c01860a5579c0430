/*
 * Resolves a project from a key, checking current short names before the recorded former names.
 */
@file:JvmName("XdProjectHistoricalNameKt")

package jetbrains.youtrack.core.persistent.issue

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdChildren0_N

val XdProject.historicalNames by xdChildren0_N(XdProjectHistoricalName::project)

/**
 * A current short-name match wins even if that project is archived; the result is null when no
 * project, or only archived ones, holds the key as a former name.
 */
fun XdProject.Companion.findNotArchivedByKey(key: String): XdProject? {
    val project = XdProject.query(XdProject::shortName eq key).firstOrNull()
    // Fall back to former project keys, ignoring archived projects
    return project ?: XdProjectHistoricalName.query(XdProjectHistoricalName::name eq key).asSequence().firstOrNull { !it.project.archived }?.project
}
