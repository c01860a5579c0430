/*
 * Keeps each entity's mention links in step with its text. When an entity is added or its tracked
 * property changes, the listener parses the text again, and setTo adds and removes only the links
 * that differ. Every registered listener also sits in a shared list. That lets
 * processMentionChange run processRename on all of them, which rewrites an old id in the texts
 * linked to the renamed user, issue or article.
 */
package jetbrains.youtrack.persistent.mention

import java.lang.reflect.ParameterizedType
import java.util.concurrent.CopyOnWriteArrayList
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.markup.MentionedEntities
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.issue.findNotArchivedByKey
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.full.companionObjectInstance
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.hasChanges

/**
 * Runs [action] in a transaction on every mentions listener, e.g. to rewrite the texts that mention a renamed entity.
 */
fun processMentionChange(action: (AbstractMentionsListener<*>) -> Unit) {
    // One transaction spans all listeners, so the rewrites are applied together.
    transactional { AbstractMentionsListener.listeners.forEach(action) }
}

/**
 * Keeps the mentioned users, issues and articles of an entity in step with its text in [property]: `@login`,
 * issue ids (`KEY-12`) and article ids (`KEY-A-12`).
 */
abstract class AbstractMentionsListener<T : XdEntity> : SelfRegisteredXdListener<T>() {
    abstract val property: KProperty1<T, String?>

    /**
     * The base version would stop at this class and read its unresolved T. This walk stops one
     * level lower, at the class that names the entity, such as XdIssue for IssueMentionsListener.
     */
    @Suppress("UNCHECKED_CAST")
    override val entityType: XdEntityType<T>
        get() {
            var type: Class<*> = javaClass
            while (type.superclass != AbstractMentionsListener::class.java) {
                type = type.superclass
            }
            // The type argument must be a plain class here, not a parameterized type.
            val entityClass = (type.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
            return entityClass.kotlin.companionObjectInstance as XdEntityType<T>
        }

    override fun registerListener() {
        super.registerListener()
        // Leaves the list in the reverse order in unregisterListener.
        listeners.add(this)
    }

    override fun unregisterListener() {
        listeners.remove(this)
        super.unregisterListener()
    }

    /**
     * The entity type must also be an XdMentionsProvider, or this cast fails.
     */
    override fun addedSyncBeforeConstraints(added: T) {
        updateMentioned(added as XdMentionsProvider, property.get(added))
    }

    override fun updatedSyncBeforeConstraints(old: T, current: T) {
        // Edits to other fields leave the mention links as they are.
        if (old.hasChanges(property)) {
            updateMentioned(current as XdMentionsProvider, property.get(current))
        }
    }

    /**
     * In the texts of this type that mention [target], replaces [oldId] by [newId].
     */
    @Suppress("UNCHECKED_CAST")
    fun processRename(target: XdEntity, oldId: String, newId: String) {
        val linkName = when (target) {
            is XdArticle -> XdMentionsProvider::mentionedArticles.name
            is XdIssue -> XdMentionsProvider::mentionedIssues.name
            else -> XdMentionsProvider::mentionedUsers.name
        }
        // Any target that is neither an article nor an issue is treated as a user.
        val isUser = target !is XdArticle && target !is XdIssue
        val oldIdRegex = if (isUser) {
            // "@ann" is replaced in "@ann." at the end of a sentence, but not inside "@anna" or
            // "@ann.lee".
            Regex("(?<![\\w.@])@${Regex.escape(oldId)}(?![.\\-]*\\w)")
        } else {
            // "KEY-1" is not matched inside "KEY-12" or "XKEY-1".
            Regex("(?<![\\w-])${Regex.escape(oldId)}(?![\\w-])")
        }
        val replacement = if (isUser) "@$newId" else newId
        // These are the entities of this type whose mention link of that kind points at the
        // target.
        DnqUtils.getCurrentTransientSession().findLinks(entityType.entityType, target.entity, linkName).toList().forEach {
            val mentioning = entityType.wrap(it)
            // Entities whose text is null are skipped.
            val text = property.get(mentioning) ?: return@forEach
            (property as KMutableProperty1<T, String?>).set(mentioning, text.replace(oldIdRegex, replacement))
        }
    }

    companion object {
        /**
         * A copy-on-write list lets processMentionChange iterate a snapshot while beans join or
         * leave.
         */
        internal val listeners = CopyOnWriteArrayList<AbstractMentionsListener<*>>()

        internal val USER_REGEX = Regex("(?<![\\w.@])@([\\w.\\-]*\\w)")
        /**
         * Group 1 is the project key and group 2 is the number, as in "KEY-12".
         */
        internal val ISSUE_REGEX = Regex("(?<![\\w-])([a-zA-Z0-9_]+)-(\\d+)(?![\\w-])")
        internal val ARTICLE_REGEX = Regex("(?<![\\w-])[a-zA-Z0-9_]+-${XdArticle.ID_SUFFIX}-\\d+(?![\\w-])")

        /**
         * The issue that an [ISSUE_REGEX] match names, or null.
         */
        internal fun findIssue(match: MatchResult): XdIssue? {
            // A number too long for a Long gives null instead of an exception.
            val number = match.groupValues[2].toLongOrNull() ?: return null
            // Keys of archived projects find nothing.
            return XdProject.findNotArchivedByKey(match.groupValues[1])?.issues?.query(XdIssue::numberInProject eq number)?.firstOrNull()
        }

        /**
         * The users, issues and articles named in [text].
         */
        fun findMentioned(text: String?): MentionedEntities {
            // Null text parses as empty, so updateMentioned clears every link.
            val source = text ?: ""
            // Unknown logins and ids are dropped. Repeated mentions are collapsed later by setTo.
            return MentionedEntities(
                    USER_REGEX.findAll(source).mapNotNull { XdUser.findUser(it.groupValues[1]) }.toList(),
                    ISSUE_REGEX.findAll(source).mapNotNull { findIssue(it) }.toList(),
                    ARTICLE_REGEX.findAll(source).mapNotNull { XdArticle.findByReadableId(it.value) }.toList())
        }

        /**
         * Sets the mentioned users, issues and articles of [entity] to those named in [text].
         */
        fun updateMentioned(entity: XdMentionsProvider, text: String?) {
            val mentioned = findMentioned(text)
            entity.mentionedUsers.setTo(mentioned.users)
            entity.mentionedIssues.setTo(mentioned.issues)
            entity.mentionedArticles.setTo(mentioned.articles)
        }

        /**
         * Changes only the links that differ, so unchanged mentions raise no change events.
         */
        private fun <V : XdEntity> XdMutableQuery<V>.setTo(values: Iterable<V>) {
            // With current {a, b} and wanted {b, c}, a is removed, c is added and b is left alone.
            val wanted = values.toSet()
            val current = toList()
            current.filter { it !in wanted }.forEach { remove(it) }
            wanted.filter { it !in current }.forEach { add(it) }
        }
    }
}
