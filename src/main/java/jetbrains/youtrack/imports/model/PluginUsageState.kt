/*
 * Lists the lifecycle states a plugin usage can be in.
 */
package jetbrains.youtrack.imports.model

public enum class PluginUsageState {
    IDLE, STARTING, RUNNING, STOPPING
}
