package jetbrains.youtrack.scripts.wrappers

import jetbrains.youtrack.core.annotations.PluginSandbox

/**
 * A value that a script names by its presentation, such as a bundle element, before it is resolved
 * to an entity. Scripts construct it, so the constructor is open to them.
 */
class EnumReference @PluginSandbox constructor(@get:PluginSandbox val value: String) {
    @PluginSandbox
    override fun toString() = value
}
