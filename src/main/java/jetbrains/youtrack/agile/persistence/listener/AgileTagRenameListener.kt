package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * Listener for [XdIssueTag] rename.
 *
 * When agile board swimlane by tag is enabled and corresponding tag is renamed, this listener assures that agile board settings work properly.
 *
 */
@Component
@LocalScoped
class AgileTagRenameListener : SelfRegisteredXdListener<XdIssueTag>() {
    override fun updatedSync(old: XdIssueTag, current: XdIssueTag) {
        // Only a name change matters; other tag edits leave attribute values untouched.
        if (old.name != current.name) {
            // Attribute values store the tag name as a copy, so every value linked to this tag is
            // rewritten to stay in step; if none are linked, nothing changes.
            XdAttributeValue.query(XdAttributeValue::relatedTag eq current).asIterable().forEach { it.name = current.name }
        }
    }
}
