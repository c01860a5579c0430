package jetbrains.charisma.persistence.customfields

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

/**
 * Attaches the fields marked autoAttached to a project.
 */
@Component("autoAttachHandler")
class AutoAttachHandler {
    fun attachFields(project: XdProject) {
        XdCustomFieldPrototype.filter { it.autoAttached eq true }.toList().forEach { it.findOrCreateProjectCustomField(project) }
    }
}
