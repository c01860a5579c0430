package jetbrains.youtrack.persistent

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.color.IndexedPallet
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_N

/**
 * A tag: a user's named set of issues.
 */
class XdIssueTag(entity: Entity) : XdWatchFolder(entity) {
    companion object : XdNaturalEntityType<XdIssueTag>("IssueTag", LegacyStoreContainer) {
        /**
         * The tag of the owner with the name.
         */
        fun find(owner: XdUser, name: String): XdIssueTag? =
            query((XdIssueTag::owner eq owner) and (XdIssueTag::name eq name)).firstOrNull()

        /**
         * The tag of the owner with the name, made when there is none and the owner may create tags; else null.
         * The owner of a new tag (a star too) watches it: a rule with the tags' notify bits, pinned.
         */
        fun findOrCreate(owner: XdUser, name: String): XdIssueTag? =
            find(owner, toValidName(name)) ?: if (owner.hasPermission(Permission.CREATE_WATCH_FOLDER)) {
                new {
                    this.owner = owner
                    this.name = toValidName(name)
                }.also { tag -> XdWatchRule.new { this.owner = owner; watchFolder = tag; mask = RuleType.tagsRuleMaskWithPin } }
            } else {
                null
            }
    }

    val issues: XdMutableQuery<XdIssue> by xdLink0_N(XdIssue::tags, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * When set, the tag is taken off an issue once it is resolved.
     */
    var untagOnResolve by xdBooleanProp()
    private var colorIndex by xdIntProp()

    /**
     * The tag's colour from the indexed pallet; the store keeps its index.
     */
    var color: IndexedPallet
        get() = IndexedPallet.getByIndex(colorIndex)
        set(value) {
            colorIndex = value.index
        }

    fun untagIssue(issue: XdIssue) {
        issues.remove(issue)
    }
}

/**
 * The tags of the issue.
 */
val XdIssue.tags: XdMutableQuery<XdIssueTag> by xdLink0_N(XdIssueTag::issues, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

fun XdIssue.getTags(): XdQuery<XdIssueTag> = tags

fun XdIssue.addTag(tag: XdIssueTag) {
    tags.add(tag)
}

/**
 * Tags the issue with the logged-in user's tag of the name, made when the user has none and may create tags.
 */
fun addTag(issue: XdIssue, name: String) {
    XdIssueTag.findOrCreate(xdLoggedInUser, name)?.let { issue.addTag(it) }
}

/**
 * The tags with the name that the user may read: the user's own first.
 */
fun findVisibleTags(user: XdUser, name: String, securityCache: SecurityCache): XdQuery<XdIssueTag> =
    XdIssueTag.query(XdIssueTag::name eq name).asSequence()
        .filter { securityCache.isAccessible(it, jetbrains.youtrack.core.security.Operation.READ, user) }
        .sortedBy { if (it.owner == user) 0 else 1 }
        .map { it.entity }.asIterable().asQuery(XdIssueTag)

/**
 * The tags without the star tags that mark watchers.
 */
fun <T : XdIssueTag> XdQuery<T>.filterExplicit(): XdQuery<T> =
    query(XdIssueTag::name ne starService.getStarName())

/**
 * The tags that the user may read but does not own: those shared with the user.
 */
fun XdQuery<XdIssueTag>.filterVisibleNotOwned(user: XdUser): XdQuery<XdIssueTag> =
    query(XdIssueTag::owner ne user).asSequence()
        .filter { it.isAccessible(jetbrains.youtrack.core.security.Operation.READ, user) }
        .map { it.entity }.asIterable().asQuery(XdIssueTag)
