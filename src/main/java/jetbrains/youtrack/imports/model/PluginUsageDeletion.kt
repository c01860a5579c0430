package jetbrains.youtrack.imports.model

import jetbrains.youtrack.persistent.XdPluginUsage

/**
 * Deletes the import: it is no longer pending, and its parameters and the external references of the
 * entities it imported go with its usage.
 */
fun XdPluginUsage.deleteImport() {
    pendingPluginUsages.notPending(this)
    delete()
}
