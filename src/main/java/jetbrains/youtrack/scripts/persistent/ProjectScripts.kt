package jetbrains.youtrack.scripts.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

/**
 * The scripts attached to the project, each once.
 */
val XdProject.scripts: List<XdScript>
    get() = XdScriptUsage.query(XdScriptUsage::project eq this).asIterable().map { it.script }.distinct()
