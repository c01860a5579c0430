/*
 * Exposes one shared reference to the swimlane settings parent property.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings

internal object XdAgileSwimlaneSettingsClosure2 {
    val property = XdSwimlaneSettings::parent
}
