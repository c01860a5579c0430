package jetbrains.jetpass.api.feature

import jetbrains.jetpass.api.Alias

interface HubFeature {
    val id: String?
    fun getAliases(): Iterable<@JvmWildcard Alias>?
    val key: String?
    val name: String?
    val description: String?
    val isRestartRequired: Boolean?
    fun isEnabled(): Boolean?
}
