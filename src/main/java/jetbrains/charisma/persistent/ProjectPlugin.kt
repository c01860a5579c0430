package jetbrains.charisma.persistent

/**
 * Settings that a plugin keeps per project and shows with the project.
 */
interface ProjectPlugin

/**
 * Gives the plugin settings of a project.
 */
interface ProjectPluginExtension {
    fun get(resource: Project): ProjectPlugin

    /** The key under which the project shows these settings. */
    fun getName(): String
}
