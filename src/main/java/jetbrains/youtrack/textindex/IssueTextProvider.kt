/*
 * Registers, for the entity type "Issue", a set of named text extractors, each turning a raw
 * entity into one string for the text index. The strings cover the readable id, summary,
 * description blob, attachments, comments, custom fields and work items. The two boolean flags are
 * passed through to the base class unchanged.
 */
package jetbrains.youtrack.textindex

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.youtrack.api.search.WorkItemsTextProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.comment.getComments
import jetbrains.youtrack.textindex.TextUtils.addTextExtractor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class IssueTextProvider(@Autowired workItemsTextProvider: WorkItemsTextProvider) : TextIndexEntityMetaDataImpl("Issue") {
    init {
        addTextExtractor("issue id", false, false) { XdIssue.wrap(it).idReadable }
        addTextExtractor("summary", false, true) { TextUtils.getSummary(XdIssue.naturalWrap(it)) }
        // A missing description blob gives an empty string instead of null, so this extractor
        // never returns null.
        addTextExtractor("description", true, false) { PrimitiveAssociationSemantics.getBlobAsString(it, "description") ?: "" }
        addTextExtractor("attachments", false, false) { TextUtils.aggregateFiles(XdIssue.naturalWrap(it).attachments.asIterable()) }
        addTextExtractor("comments", true, false) { TextUtils.aggregateComments(XdIssue.naturalWrap(it).getComments().asIterable()) }
        addTextExtractor("fields", true, false) { TextUtils.aggregateFields(XdIssue.naturalWrap(it)) }
        // Work-item text comes from the injected WorkItemsTextProvider, which this lambda captures
        // for later calls.
        addTextExtractor("work", true, false) { workItemsTextProvider.getWorkItemsText(XdIssue.naturalWrap(it)) }
    }
}
