/*
 * Keeps an editable copy of a knowledge base article and publishes it back. initFromOriginal seeds
 * a draft from a published article: it records originalArticle and wraps the article's attachments
 * in draft attachments. report then writes the draft onto originalArticle, or onto a new article
 * when there is none, and deletes the draft. Summary, description, visibility and parent go
 * through copyCommonProperties in both directions. Attachments are matched back to their sources
 * through each draft attachment's originalAttachment link.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.security.articleDraftSecurityService
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdUpdateAware
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp

class XdArticleDraft(entity: Entity) : XdBaseArticle(entity), XdUpdateAware {

    companion object : XdNaturalEntityType<XdArticleDraft>("ArticleDraft", LegacyStoreContainer) {
        /**
         * Reporter is set to the logged-in user before init runs, so init can still override it;
         * with nobody logged in, init must set reporter.
         */
        override fun new(init: XdArticleDraft.() -> Unit): XdArticleDraft {
            return super.new {
                xdLoggedInUserOrNull?.let { reporter = it }
                init()
            }
        }
    }

    override var created by xdLongProp()

    override var updated by xdLongProp()

    /**
     * The draft's reporter also serves as its last updater, and assigning updatedBy always throws.
     */
    override var updatedBy: XdUser
        get() = reporter
        set(value) {
            throw IllegalArgumentException("Cannot set updatedBy in a draft")
        }

    /**
     * With CASCADE, deleting the linked project removes the draft; the same applies to
     * parentArticle and originalArticle below.
     */
    override var project: XdProject? by xdLink0_1(XdProject, onTargetDelete = OnDeletePolicy.CASCADE)

    override var parentArticle: XdArticle? by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)

    var originalArticle: XdArticle? by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)

    fun isAccessible(operation: Operation, user: XdUser = xdLoggedInUser): Boolean {
        return articleDraftSecurityService.isAccessible(this, operation = operation, user = user)
    }

    /**
     * A draft seeded from article A writes back into A, while a draft without an original creates
     * a new article; either way the draft is deleted afterwards.
     */
    fun report(): XdArticle {
        val result = originalArticle ?: XdArticle.new()
        copyFromDraft(this, result)
        delete()
        return result
    }

    fun initFromOriginal(original: XdArticle) {
        originalArticle = original
        copyFromOriginal(original, this)
    }

    private fun copyFromOriginal(fromArticle: XdArticle, toArticle: XdArticleDraft) {
        toArticle.project = fromArticle.project
        // The draft is owned by whoever opens it, not by the original's reporter.
        toArticle.reporter = xdLoggedInUser
        copyCommonProperties(fromArticle, toArticle)
        // Only XdArticleAttachment items are wrapped; copyFromDraft later matches draft
        // attachments to their sources through originalAttachment.
        fromArticle.attachments.filterIsInstance(XdArticleAttachment).asSequence()
                .forEach {
                    toArticle.attachments.add(XdArticleDraftAttachment.new(it, toArticle))
                }
    }

    private fun copyFromDraft(fromArticle: XdArticleDraft, toArticle: XdArticle) {
        // A draft without a project leaves the target's project unchanged, and an existing article
        // keeps its reporter.
        fromArticle.project?.let { toArticle.project = it }
        if (toArticle.isNew) {
            toArticle.reporter = xdLoggedInUser
        }
        copyCommonProperties(fromArticle, toArticle)

        val draftAttachments = fromArticle.attachments.filterIsInstance(XdArticleDraftAttachment).toList()
        val draftsWithOriginal = HashSet<XdArticleDraftAttachment>()
        val draftsNoOriginal = HashSet<XdBaseArticleAttachment>()
        val referencedOriginalAttachments = HashSet<XdArticleAttachment>()
        // Linked draft attachments will update their original in place; unlinked ones become new
        // attachments.
        for (draftAttachment in draftAttachments) {
            val original = draftAttachment.originalAttachment
            if (original != null) {
                draftsWithOriginal.add(draftAttachment)
                referencedOriginalAttachments.add(original)
            } else {
                draftsNoOriginal.add(draftAttachment)
            }
        }
        // attachments that existed before the draft was created and are no longer referenced by it
        val attachmentsToRemove = toArticle.attachments.asSequence()
                .filter { it.created < fromArticle.created && !referencedOriginalAttachments.contains(it) }
        // Attachments created after the draft are kept, e.g. one added to the original at time
        // 2000 survives a draft created at 1000.
        attachmentsToRemove.forEach { it.delete() }

        // draftsNoOriginal is typed as the base class so it can be joined with attachments
        // uploaded directly to the draft; each gets a fresh XdArticleAttachment on the target.
        val newAttachments = fromArticle.attachments.filterIsInstance(XdArticleAttachment).asSequence() + draftsNoOriginal
        newAttachments.forEach { draftAttachment ->
            toArticle.attachments.add(XdArticleAttachment.new(draftAttachment.content) {
                article = toArticle
                XdBaseArticleAttachment.copyProperties(draftAttachment, this)
            })
        }

        // Content is replaced only when the draft holds modified content, but the other properties
        // are always copied.
        draftsWithOriginal.forEach { draftAttachment: XdArticleDraftAttachment ->
            draftAttachment.modifiedContent?.let { content ->
                draftAttachment.originalAttachment!!.content = content
            }
            XdBaseArticleAttachment.copyProperties(draftAttachment, draftAttachment.originalAttachment!!)
        }

        // Empties the draft before report deletes it, then points each target attachment at the
        // target.
        fromArticle.attachments.clear()
        toArticle.attachments.asSequence().forEach { attachment ->
            attachment.article = toArticle
        }
    }

    private fun copyCommonProperties(
            fromArticle: XdBaseArticle, toArticle: XdBaseArticle
    ) {
        toArticle.summary = fromArticle.summary
        toArticle.description = fromArticle.description
        // Clearing first makes the permitted users and groups match the source exactly, not a
        // union.
        toArticle.permittedUser.clear()
        toArticle.permittedGroup.clear()
        toArticle.permittedUser.addAll(fromArticle.permittedUser)
        toArticle.permittedGroup.addAll(fromArticle.permittedGroup)
        toArticle.parentArticle = fromArticle.parentArticle
    }

}
