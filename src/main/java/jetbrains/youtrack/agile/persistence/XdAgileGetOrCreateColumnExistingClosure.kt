/*
 * Exposes one shared reference to a column's field values property.
 */
package jetbrains.youtrack.agile.persistence

internal object XdAgileGetOrCreateColumnExistingClosure {
    val property = XdAgileColumn::fieldValues
}
