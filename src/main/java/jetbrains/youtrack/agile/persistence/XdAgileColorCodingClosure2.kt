/*
 * Exposes one shared reference to the property linking a color coding to its agile.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.agile.persistence.color.XdCardColorCoding

internal object XdAgileColorCodingClosure2 {
    val property = XdCardColorCoding::agile
}
