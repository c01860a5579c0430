/*
 * Exposes one shared reference to the field value name property.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.customfields.complex.common.XdFieldValue

internal object XdAgileGetOrCreateColumnExistingClosure2 {
    val property = XdFieldValue::name
}
