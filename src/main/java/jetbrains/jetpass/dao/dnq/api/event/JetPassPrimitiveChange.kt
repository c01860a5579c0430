/*
 * Exposes a stored property change as an API PrimitiveChange under the given field name and stored
 * type.
 */
package jetbrains.jetpass.dao.dnq.api.event

import jetbrains.jetpass.api.event.PrimitiveChange
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.event.change.PropertyChangeData

internal class JetPassPrimitiveChange(fieldName: String, private val change: PropertyChangeData) : JetPassChange(fieldName, change.fieldType), PrimitiveChange {
    /**
     * Stringified inside a legacy transaction on every read; a null value stays null.
     */
    override val oldValue: String? get() = legacyTransactional { change.oldValue?.toString() }

    override val newValue: String? get() = legacyTransactional { change.newValue?.toString() }
}
