/*
 * An identified feature with a key, name, description, restart flag and enabled state.
 */
package jetbrains.jetpass.api.feature

import jetbrains.jetpass.api.IdItem

interface HubFeature : IdItem {
    val key: String?
    val name: String?
    val description: String?
    val isRestartRequired: Boolean?
    fun isEnabled(): Boolean?
}
