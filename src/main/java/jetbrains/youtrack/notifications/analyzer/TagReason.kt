/*
 * A watch-folder reason for a tag rule, typed "tag".
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.persistent.XdWatchRule

class TagReason(rule: XdWatchRule, issueId: String) : WatchFolderReason(rule, issueId) {
    override val type: String get() = "tag"
}
