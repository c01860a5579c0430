/*
 * Builds a HubImport for a database path; open, so subclasses can override creation.
 */
package jetbrains.jetpass.hub2hub

open class HubImportFactory {
  open fun create(dbPath: String): HubImport {
    return HubImport(dbPath)
  }
}
