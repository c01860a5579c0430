/*
 * Places board issues into swimlanes by tag: each swimlane value may carry a related tag, and the
 * visible ones form a lazily built tag set that filtering, placement and clearing share. An
 * issue's swimlane is the first value, in sorted order, that matches one of its explicit tags, or
 * -1 when none matches. Moving an issue strips its swimlane tags, then adds the target tag,
 * throwing ForbiddenException where tagging or untagging isn't permitted. init creates one value
 * per tag the logged-in user has pinned.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import javax.ws.rs.ForbiddenException

import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.tag.getExplicitTags
import jetbrains.youtrack.persistent.tags
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.watchFolderService

import kotlinx.dnq.query.None
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.not
import kotlinx.dnq.query.or

class TagBasedSettingsLogic(settings: XdAttributeBasedSwimlaneSettings) : AttributeBasedSettingsLogic(settings) {

    private val swimlaneValues: Iterable<XdAttributeValue> = sortedSwimlanes

    /**
     * Built once on first use without locking; it keeps the sorted swimlane order and drops values
     * whose tag is missing or not visible.
     */
    private val tags by lazy(LazyThreadSafetyMode.NONE) {
        swimlaneValues.mapNotNull {
            it.relatedTag
        }.filter {
            it.isVisible()
        }.toSet()
    }

    // An issue belongs to this tag's swimlane only if it has none of the tags of the swimlanes before it
    override fun createFilterNode(value: XdAttributeValue): NodeBase {
        val tag = value.relatedTag ?: return None
        // With swimlane tags A, B, C, the C filter is "has C and not (has A or has B)"; if the tag
        // is not in the set, takeWhile keeps every tag.
        val tagsBefore = tags.takeWhile {
            it != tag
        }.fold<XdIssueTag, NodeBase>(None) { node, it ->
            node or (XdIssue::tags contains it)
        }
        return (XdIssue::tags contains tag) and not(tagsBefore)
    }

    override fun getSwimlaneId(issue: XdIssue, sprint: XdSprint): Long {
        return getSwimlaneId(issue)
    }

    private fun getSwimlaneId(issue: XdIssue) : Long {
        val visibleTags = issue.getExplicitTags()
        val value = swimlaneValues.find { sv ->
            visibleTags.any { sv.matches(it) }
        }
        return value?.entityLocalId ?: -1
    }

    override fun addIssueToSwimlane(issue: XdIssue, swimlaneId: Long) {
        // Returning here leaves the issue's tags untouched when it already sits in the target
        // swimlane.
        if (getSwimlaneId(issue) == swimlaneId) return
        clearSwimlaneTags(issue)
        // An unknown id, or a value without a tag, leaves the issue with its swimlane tags removed
        // and no new one added.
        val value = swimlaneValues.find { it.entityLocalId == swimlaneId } ?: return
        val tag = value.relatedTag ?: return
        if (!tag.canTagUntagIssue(issue)) {
            throw ForbiddenException(localizer.localizedMsg("TagBasedSettingsLogic.cant_add_tag", tag.name))
        }
        issue.tags.add(tag)
    }

    private fun clearSwimlaneTags(issue: XdIssue) {
        issue.getExplicitTags().intersect(tags).forEach { tag ->
            if (!tag.canTagUntagIssue(issue)) {
                throw ForbiddenException(localizer.localizedMsg("TagBasedSettingsLogic.cant_remove_tag", tag.name))
            }
            issue.tags.remove(tag)
        }
    }

    override fun makeOrphan(sprint: XdSprint, issue: XdIssue) {
        clearSwimlaneTags(issue)
    }

    override fun getMakeOrphanMessage(issue: XdIssue): String? {
        // Yields the first tag that would make clearSwimlaneTags throw, or null when every
        // swimlane tag can be removed.
        val tag = issue.getExplicitTags().intersect(tags).firstOrNull { tag ->
            !tag.canTagUntagIssue(issue)
        }
        return tag?.let {
            localizer.localizedMsg("TagBasedSettingsLogic.cant_remove_tag", it.name)
        }
    }

    override fun init() {
        val user = xdLoggedInUser
        watchFolderService.getAllVisibleTags(user).asSequence().filter {
            it.isPinned(user)
        }.forEach { tag ->
            XdAttributeValue.new {
                name = tag.name
                relatedTag = tag
                parent = settings
            }
        }
    }
}
