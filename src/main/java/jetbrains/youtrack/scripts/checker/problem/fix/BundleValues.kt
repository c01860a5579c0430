package jetbrains.youtrack.scripts.checker.problem.fix

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle

/**
 * Adds to the field's bundle each named value it does not hold yet.
 */
fun addValues(field: XdProjectCustomField, valueNames: Iterable<String>) {
    val bundle = field.bundle as? XdFieldBundle<*> ?: return
    valueNames.forEach { if (bundle.findElement(it) == null) bundle.createElement(it) }
}
