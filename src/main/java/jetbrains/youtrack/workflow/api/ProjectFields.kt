package jetbrains.youtrack.workflow.api

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * The field of that name attached to the project, or null.
 */
fun findFieldByName(project: XdProject, name: String): XdProjectCustomField? =
    XdProjectCustomField.findProjectCustomField(name, project)
