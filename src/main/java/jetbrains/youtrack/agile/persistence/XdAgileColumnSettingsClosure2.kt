/*
 * Exposes one shared reference to the property linking a column to its agile.
 */
package jetbrains.youtrack.agile.persistence

internal object XdAgileColumnSettingsClosure2 {
    val property = XdAgileColumn::agile
}
