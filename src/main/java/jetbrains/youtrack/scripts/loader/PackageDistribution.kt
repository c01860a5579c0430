package jetbrains.youtrack.scripts.loader

/**
 * A package as shipped: its package.json and its scripts.
 */
class PackageDistribution(val info: PackageInfo, val scriptSources: Iterable<ScriptSource>)
