/*
 * Defines the two outcomes a build can have: succeeded or failed.
 */
package jetbrains.youtrack.integration.service.ci

enum class BuildStatus {
  SUCCESSFUL,
  FAILED
}
