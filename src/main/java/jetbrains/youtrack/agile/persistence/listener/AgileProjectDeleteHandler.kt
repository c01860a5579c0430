/*
 * When a project is deleted, deletes every agile whose only project it is.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.listeners.ProjectDeleteHandler
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import org.springframework.stereotype.Component

@Component
class AgileProjectDeleteHandler : ProjectDeleteHandler {
    override fun handleDelete(project: XdProject) {
        // A size of 1 means this project is the agile's sole project. An agile covering projects A
        // and B survives deleting A.
        var agiles =
                XdAgile.query(XdAgile::projects contains project)
                        .asSequence()
                        .filter { agile -> agile.projects.size() == 1 }
                        .toList()
        agiles.forEach {
            it.delete()
        }
    }
}
