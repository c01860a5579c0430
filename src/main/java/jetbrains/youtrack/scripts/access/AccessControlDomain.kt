/*
 * Names three access control domains: workflow, import and event.
 */
package jetbrains.youtrack.scripts.access

enum class AccessControlDomain {

    WORKFLOW,

    IMPORT,

    EVENT
}
