package jetbrains.charisma.customfields.plugin

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * True if the issue's value of the custom field of this prototype (a link named by the prototype
 * id) changed in the current transaction.
 */
fun XdIssue.hasChanges(prototype: XdCustomFieldPrototype): Boolean = (entity as TransientEntity).hasChanges(prototype.id)
