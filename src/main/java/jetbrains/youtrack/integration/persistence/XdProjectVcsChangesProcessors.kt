package jetbrains.youtrack.integration.persistence

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter

/**
 * The change processors whose main project is this project.
 */
val XdProject.vcsChangesProcessors: XdQuery<XdVcsChangeProcessor>
    get() = XdVcsChangeProcessor.filter { it.project eq this@vcsChangesProcessors }
