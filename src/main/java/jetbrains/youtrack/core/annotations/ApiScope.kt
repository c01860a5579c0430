/*
 * Two scopes, WORKFLOW and PLUGIN, used by ApiMethod and ApiPropertyAccess.
 */
package jetbrains.youtrack.core.annotations

enum class ApiScope {
    WORKFLOW, PLUGIN
}
