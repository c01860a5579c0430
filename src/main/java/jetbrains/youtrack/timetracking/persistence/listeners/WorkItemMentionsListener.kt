/*
 * Registers a Spring component that points the shared mention handling at a work item's
 * description text.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.youtrack.persistent.mention.AbstractMentionsListener
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlin.reflect.KProperty1
import org.springframework.stereotype.Component

@Component
class WorkItemMentionsListener : AbstractMentionsListener<XdIssueWorkItem>() {

    override val property: KProperty1<XdIssueWorkItem, String?>
        get() = XdIssueWorkItem::description
}
