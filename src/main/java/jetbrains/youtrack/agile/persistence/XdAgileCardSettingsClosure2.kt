/*
 * Exposes one shared reference to the card settings parent property.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.agile.persistence.card.XdCardSettings

internal object XdAgileCardSettingsClosure2 {
    val property = XdCardSettings::parent
}
