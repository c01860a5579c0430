/*
 * Controls recalculation: it suspends, resumes or stops it, fires a reinit with a message, and
 * waits for a result.
 */
package jetbrains.jetpass.dao.api.permissionCache

interface PermissionCacheUpdater {
  fun suspend()

  fun resume()

  fun stop()

  fun fireReinit(message: String)

  fun waitForCalculation(): Boolean
}
