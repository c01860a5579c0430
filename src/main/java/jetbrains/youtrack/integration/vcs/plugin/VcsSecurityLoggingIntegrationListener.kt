/*
 * Writes a security log entry when a VCS change processor is created, updated or deleted. All
 * three sync callbacks build their message with dumpInfo, which names the entity, its debug
 * destination URL, its project and any related projects. An update is logged only when the old
 * state reports sensitive changes, and the entry then shows both the old and current dumps.
 */
package jetbrains.youtrack.integration.vcs.plugin

import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener

import kotlinx.dnq.query.toList

import org.springframework.stereotype.Component

@Component
class VcsSecurityLoggingIntegrationListener: SelfRegisteredXdListener<XdVcsChangeProcessor>() {
    companion object: KSecurityLogging()

    override fun addedSync(added: XdVcsChangeProcessor) {
        securityLogger.info("created: ${dumpInfo(added)}")
    }

    override fun updatedSync(old: XdVcsChangeProcessor, current: XdVcsChangeProcessor) {
        // Updates without sensitive changes produce no log entry.
        if (old.hasSensitiveChanges) {
            // trimIndent strips the shared indentation, so the logged lines start at the left
            // margin.
            securityLogger.info("""
                integration changed from: 
                    ${dumpInfo(old)}
                to: 
                    ${dumpInfo(current)}
                """.trimIndent())
        }
    }

    override fun removedSync(removed: XdVcsChangeProcessor) {
        securityLogger.info("deleted: ${dumpInfo(removed)}")
    }

    private fun dumpInfo(processor: XdVcsChangeProcessor): String {
        val additional = processor.relatedProjects.toList()
        // For example, project A with related projects B and C gives "A/[B, C]"; with no related
        // projects it is just "A".
        val projectsMeta = processor.project.name + if(additional.isEmpty()) "" else "/[" + additional.joinToString(", ") { it.name } + "]"
        return "integration [" + processor.entity + "] between ${processor.debugDestinationUrl} and $projectsMeta"
    }
}
