package jetbrains.youtrack.imports.runtime

/**
 * Adds one to the count that the running import keeps in the parameter [name] of its plugin usage;
 * a missing or unreadable count starts from zero.
 */
fun pluginUsageValueInc(name: String) {
    val pluginUsage = importContext.pluginUsage
    pluginUsage.setParameter(name, ((pluginUsage.getParameter(name)?.toIntOrNull() ?: 0) + 1).toString())
}
