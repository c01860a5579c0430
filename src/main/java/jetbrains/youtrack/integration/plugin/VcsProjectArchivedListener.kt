/*
 * Disables every VCS change processor of a project once that project becomes archived. On each
 * synchronous project update, it checks whether the archived flag changed and is now true. It then
 * collects that project's processors and submits one job per processor, which logs the reason and
 * clears the enabled flag.
 */
package jetbrains.youtrack.integration.plugin

import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.hasChanges

import org.springframework.stereotype.Component

@Component
class VcsProjectArchivedListener : SelfRegisteredXdListener<XdProject>() {

    override fun updatedSync(old: XdProject, current: XdProject) {
        // Combining hasChanges with current.archived means only a change into the archived state
        // triggers this; unarchiving does nothing.
        if (old.hasChanges(XdProject::archived) && current.archived) {
            val processors = XdVcsChangeProcessor.filter { it.project eq current }.toList()

            processors.forEach { processor ->
                userActionJobContainer.submitJob("disable integration", processor) {
                    // The log entry and the flag change are wrapped in transactional, so each job
                    // writes inside a transaction of its own.
                    transactional {
                        processor.logInfo("disable integration because main project is archived")
                        processor.enabled = false
                    }
                }
            }
        }
    }

}
