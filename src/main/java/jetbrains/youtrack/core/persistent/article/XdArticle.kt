/*
 * Defines the persistent article entity: articles belong to a project, can nest under a parent
 * article, are deleted logically, and are addressed by readable ids such as "PRJ-A-12". Before
 * each flush, a new article gets a number in its project and an ordinal one past its highest
 * sibling. When an article moves between projects, its old project and number are saved as an
 * XdArticleKey in projectTrace, and it gets its old number back if it returns to a project where
 * that number is still free. findByReadableId parses the readable id and, if no current article
 * matches, looks it up through those saved keys.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdLogicalDeleteEntity
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.XdUpdateAware
import jetbrains.youtrack.core.persistent.issue.XdDeleteIssuesConfig
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.issue.findNotArchivedByKey
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy.CASCADE
import kotlinx.dnq.link.OnDeletePolicy.CLEAR
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredLongProp
import kotlin.reflect.KProperty1

class XdArticle(entity: Entity) : XdBaseArticle(entity), XdProjectDocument, XdLogicalDeleteEntity, XdUpdateAware {
    companion object : XdNaturalEntityType<XdArticle>("Article", LegacyStoreContainer) {
        const val ID_SUFFIX = "A"
        override fun new(init: XdArticle.() -> Unit): XdArticle = super.new(XdArticleCompanionNewClosure(init))

        /**
         * Declares a composite index on project plus numberInProject, the pair findByReadableId
         * queries on first.
         */
        override val compositeIndices: List<List<KProperty1<XdArticle, *>>>
            get() = listOf(
                    listOf(XdArticle::project, XdArticle::numberInProject)
            )

        fun findByReadableId(id: String): XdArticle? {
            val parts = id.split("-")
            // Only ids with exactly three hyphen-separated parts and the middle part ID_SUFFIX are
            // accepted, so "PRJ-12" or "PRJ-B-12" returns null.
            if (parts.size != 3 || parts[1] != ID_SUFFIX) {
                return null
            }

            val projectId = parts[0]
            // A non-numeric number part, as in "PRJ-A-x", returns null instead of throwing.
            val numberInProject = parts[2].toLongOrNull() ?: return null
            val project = XdProject.findNotArchivedByKey(projectId) ?: return null

            val issue = XdArticle.query(
                    (XdArticle::numberInProject eq numberInProject) and
                            (XdArticle::project eq project) and
                            (XdArticle::deleted ne true)
            ).firstOrNull()

            if (issue != null) {
                return issue
            }

            // fall back to the key the article had in this project before it was moved
            val trace = XdArticleKey.query(
                    (XdArticleKey::numberInProject eq numberInProject) and
                            (XdArticleKey::project eq project)
            ).firstOrNull() ?: return null

            // Resolves an old id to the article that now carries that key in projectTrace,
            // skipping deleted articles.
            return XdArticle.query(
                    (XdArticle::projectTrace contains trace) and
                            (XdArticle::deleted ne true)
            ).firstOrNull()
        }

    }

    override var project: XdProject by xdParent(XdProject::articles)

    /**
     * CASCADE means deleting the parent deletes this article too, while CLEAR on childArticles
     * only unlinks a deleted child.
     */
    override var parentArticle: XdArticle? by xdLink0_1(XdArticle::childArticles, onTargetDelete = CASCADE)
    val childArticles: XdMutableQuery<XdArticle> by xdLink0_N(XdArticle::parentArticle, onTargetDelete = CLEAR)

    override var deleted by xdBooleanProp()
    /**
     * Holds one key per project the article has left; the keys are deleted together with the
     * article.
     */
    val projectTrace by xdLink0_N(XdArticleKey, onDelete = CASCADE, onTargetDelete = CLEAR)

    override var created by xdLongProp()

    override var updated by xdLongProp()
    override var updatedBy by xdLink1(XdUser)

    override var numberInProject by xdRequiredLongProp()

    var ordinal by xdRequiredLongProp()

    override val idReadable: String
        get() = "${project.shortName}-$ID_SUFFIX-$numberInProject"

    override fun beforeFlush() {
        super.beforeFlush()
        if (isNew) {
            // A numberInProject of zero is treated as not yet assigned.
            if (numberInProject == 0L) {
                resetNumberInProject()
            }
            // The article itself is left out of the maximum. Siblings with ordinals 0, 3 and 5
            // give 6, and no siblings give -1 + 1 = 0.
            val nextOrdinalBase = (parentArticle?.childArticles ?: project.articles).toList().minus(this).maxByOrNull { it.ordinal }?.ordinal ?: -1
            ordinal = nextOrdinalBase + 1
        } else if (hasChanges(XdArticle::project)) {
            getOldValue(XdArticle::project)?.let {
                // Adds a key only if none exists yet for the old project, so moving away from the
                // same project twice keeps one entry.
                if (projectTrace.query(XdArticleKey::project eq it).isEmpty) {
                    projectTrace.add(XdArticleKey.new(XdArticleBeforeFlushClosure4(it, this)))
                }
            }
            // relocated to another project
            val existingTrace = projectTrace.query(XdArticleKey::project eq project).firstOrNull()
            // Example: an article numbered 7 in P moves to Q and then back to P. It gets 7 again
            // if no other article in P uses 7 by then; otherwise it gets a fresh number.
            if (existingTrace != null && (project.articles.query(XdArticle::numberInProject eq existingTrace.numberInProject).exclude(this).isEmpty)) {
                numberInProject = existingTrace.numberInProject
            } else {
                resetNumberInProject()
            }
        }
    }

    override fun markDeleted() {
        // Detaches the article from its parent before it and its descendants are handled.
        parentArticle?.childArticles?.remove(this)

        forItAndAllChildArticles { XdArticleMarkDeletedClosure(this) }
    }

    fun applyExplicitChildOrder(children: Iterable<XdArticle>) {
        this.childArticles.applyExplicitArticleOrder(children)
    }

    /**
     * Example: updated 1000 with retention 500 expires for any startTime above 1500.
     */
    override fun isExpired(startTime: Long) = updated + XdDeleteIssuesConfig.get().retentionMillis < startTime

    private fun resetNumberInProject() {
        numberInProject = project.getNextArticleNumber()
    }

    override fun unmarkDeleted() = super<XdLogicalDeleteEntity>.unmarkDeleted()
}

/**
 * A fresh visited set is created at the top call and then passed down, so each article in a cycle
 * is visited once. The action runs before the id is recorded, and already-deleted children are not
 * descended into.
 */
private fun XdArticle.forItAndAllChildArticles(visited: LongHashSet = LongHashSet(), action: XdArticle.() -> Unit) {
    val id = entityId.localId
    // Already handled articles are skipped so cyclic hierarchies do not recurse forever
    if (visited.contains(id)) {
        return
    }
    action()
    visited.add(id)

    childArticles.filter { it.deleted .ne(true) }.asSequence().forEach {
        it.forItAndAllChildArticles(visited, action)
    }
}
