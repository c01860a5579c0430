/*
 * Declares one callback that receives a source issue and a target issue.
 */
package jetbrains.youtrack.core.persistent.issue

interface IssueCopyHandlers {
    fun handle(from: XdIssue, to: XdIssue)
}
