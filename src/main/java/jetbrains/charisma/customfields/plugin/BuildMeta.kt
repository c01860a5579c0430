package jetbrains.charisma.customfields.plugin

/**
 * Where a build can be seen ([href]) and the kind of build server it came from.
 */
data class BuildMeta(val href: String?, val integrationType: String)
