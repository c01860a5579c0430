/*
 * Builds sample digest-notification data for one user. populate first creates two user groups. It
 * then creates an article in a new project, restricted to one group, whose comments and attachment
 * are restricted to the other group. Finally it writes sender, recipient, reason, article, change
 * and a last-notification flag into the given NotificationData. The change's events are built by
 * mapper beans looked up by name, each wrapping a dummy event on the article, and all of them read
 * the lateinit fields, so populate must run before the change's events are read.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractDummyEvent
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import jetbrains.youtrack.article.notifications.data.ArticleEntityAdapter
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.notifications.analyzer.CompositeReason
import jetbrains.youtrack.notifications.analyzer.TagReason
import jetbrains.youtrack.notifications.data.change.AbstractChangeAdapter
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import kotlinx.dnq.query.first
import kotlinx.dnq.query.last

/**
 * Creates sample groups, an article and article change events and fills notification data with them.
 */
class DigestArticleTestDataBuilder(val tester: XdUser) {
    /**
     * Public lateinit: it is set only by createGroups, so reading it before populate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var humanResourcesGroup: XdUserGroup
    private lateinit var registeredUsersGroup: XdUserGroup
    private lateinit var article: XdArticle

    /**
     * Captured once at construction, so the change's start and end and every event's timestamp are
     * the same instant.
     */
    val now = System.currentTimeMillis()

    /**
     * createGroups must run before createArticle, because the article, comment and attachment
     * setup reads both group fields.
     */
    fun populate(data: NotificationData) {
        createGroups()
        createArticle()
        // The change goes in after the article exists, because its event adapters refer to the
        // article and its comments.
        with(data) {
            set(senderNotificationProperty, tester.entity)
            set(recipientNotificationProperty, tester.entity)
            set(reasonNotificationProperty, composeTestReason())
            set(articleNotificationProperty, ArticleEntityAdapter(article))
            set(changeNotificationProperty, composeTestArticleChange())
            set(lastNotificationNotificationProperty, false)
        }
    }

    /**
     * Each call creates a fresh pair of groups and rebinds the fields, so calling populate twice
     * leaves the earlier groups in place.
     */
    private fun createGroups() {
        humanResourcesGroup = XdUserGroup.new(DigestArticleTestDataBuilderCreateGroupsClosure)
        registeredUsersGroup = XdUserGroup.new(DigestArticleTestDataBuilderCreateGroupsClosure2)
    }

    private fun createArticle() {
        article = XdArticle.new {
            reporter = tester
            // A new project is created for every article rather than an existing one being looked
            // up.
            project = XdProject.new {
                name = "Sandbox"
                shortName = "SB"
            }
            // The summary uses the same message key as the new value of the title event, so the
            // stored article matches the reported change.
            summary = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_new_title")
            description = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_new_body")
            // The article itself is visible to registeredUsersGroup, while its comments and
            // attachment are limited to humanResourcesGroup plus the tester. This matches the
            // visibility event, which reports humanResourcesGroup removed and registeredUsersGroup
            // added.
            permittedGroup.add(registeredUsersGroup)
            // Two comments are added, and composeTestArticleChange takes first() and last() of
            // this collection, so each comment gets its own comment event.
            comments.add(XdArticleComment.new {
                author = tester
                text = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_comment_text")
                permittedGroup.add(humanResourcesGroup)
                permittedUser.add(author)
            })
            comments.add(XdArticleComment.new {
                author = tester
                text = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_comment_reply_text")
                permittedGroup.add(humanResourcesGroup)
                permittedUser.add(author)
            })
            attachments.add(XdArticleAttachment.new {
                author = tester
                name = "onboarding.pdf"
                permittedGroup.add(humanResourcesGroup)
                permittedUser.add(tester)
            })
        }
    }

    private fun composeTestArticleChange(): NotificationChangeAdapter {
        return object : AbstractChangeAdapter() {
            /**
             * A constant id, with start and end both set to now, describes the change as a single
             * point in time.
             */
            override val id: String get() = "0-0#0-0"
            override val author: Entity get() = tester.entity
            override val startTimestamp: Long get() = now
            override val endTimestamp: Long get() = now
            /**
             * The getter rebuilds the list, and its adapters, on every read. listOfNotNull drops
             * any adapter a mapper returns as null, so the list holds at most five events. For
             * example, if the visibility mapper returns null, four remain.
             */
            override val events: Iterable<EventNotificationAdapter>
                get() = listOfNotNull(
                        createEventCommentAdapter(article.comments.first()),
                        createEventCommentAdapter(article.comments.last()),
                        createEventTitleAdapter(),
                        createEventBodyAdapter(),
                        createEventVisibilityAdapter()
                )
        }
    }

    private fun createEventTitleAdapter(): EventNotificationAdapter? {
        // The bean is fetched by name and cast, so a missing bean or one of another type fails
        // here at the time the events are read.
        val mapper = ServiceLocator.getBean("articleSummaryEventNotificationMapper") as EventNotificationMapper

        val event = object : AbstractDummyEvent(article.entity) {
            // The activity id combines the article's xdId with a per-property suffix, so the
            // title, body and visibility events on one article get distinct ids.
            override val activityId: String get() = "${article.xdId}.TEST.summary"
            override val target: Entity get() = article.entity
            override val memberName: String? get() = "title"
            override val timestamp: Long get() = now
            override val author: XdUser get() = tester
            // The category comes from the same mapper that adapts the event, so the two always
            // agree.
            override val category: EventCategory get() = mapper.category
            // The old and new values are localized strings; the new value repeats the key used for
            // the article summary.
            override val oldPropertyValue: Comparable<*>?
                get() = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_old_title")
            override val newPropertyValue: Comparable<*>?
                get() = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_new_title")
            override val type: XdEventType get() = XdEventType.MODIFY_PROPERTY
        }
        return mapper.createAdapter(event)
    }

    /**
     * Mirrors createEventTitleAdapter for the description, using a different mapper bean, member
     * name and message keys.
     */
    private fun createEventBodyAdapter(): EventNotificationAdapter? {
        val mapper = ServiceLocator.getBean("articleDescriptionEventNotificationMapper") as EventNotificationMapper

        val event = object : AbstractDummyEvent(article.entity) {
            override val activityId: String get() = "${article.xdId}.TEST.description"
            override val target: Entity get() = article.entity
            override val memberName: String? get() = "body"
            override val timestamp: Long get() = now
            override val author: XdUser get() = tester
            override val category: EventCategory get() = mapper.category
            override val oldPropertyValue: Comparable<*>?
                get() = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_old_body")
            // The new body uses the same key as the article description set in createArticle.
            override val newPropertyValue: Comparable<*>?
                get() = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_new_body")
            override val type: XdEventType get() = XdEventType.MODIFY_PROPERTY
        }
        return mapper.createAdapter(event)
    }

    private fun createEventCommentAdapter(comment: XdArticleComment): EventNotificationAdapter? {
        val commentMapper = ServiceLocator.getBean("articleCommentTextEventNotificationMapper") as EventNotificationMapper
        // The event is built from the comment, this builder, the mapper and the entity of the
        // comment's article, and the mapper then turns it into an adapter.
        val event = DigestArticleTestDataBuilderCreateEventCommentAdapterEventClosure(comment, this, commentMapper, comment.article.entity)
        return commentMapper.createAdapter(event)
    }

    private fun createEventVisibilityAdapter(): EventNotificationAdapter? {
        // The visibility event is a link change, not a property change, so it carries removed and
        // added links instead of old and new values.
        val mapper = ServiceLocator.getBean("articleVisibilityEventNotificationMapper") as EventNotificationMapper

        val event = object : AbstractDummyEvent(article.entity) {
            override val activityId: String get() = "${article.xdId}.TEST.group"
            override val target: Entity get() = article.entity
            override val memberName: String? get() = "group"
            override val timestamp: Long get() = now
            override val author: XdUser get() = tester
            override val category: EventCategory get() = mapper.category
            // The removed and added groups are the builder's two group fields, so the event only
            // works after createGroups has run.
            override val removedLinks: Iterable<Entity> get() = listOf(humanResourcesGroup.entity)
            override val addedLinks: Iterable<Entity> get() = listOf(registeredUsersGroup.entity)
            override val type: XdEventType get() = XdEventType.MODIFY_LINK
        }
        return mapper.createAdapter(event)
    }

    private fun composeTestReason(): NotificationReason {
        val reason = CompositeReason()
        // The star tag may be null; in that case the reason is an empty CompositeReason with no
        // tag reason.
        val tag = starService.findOrCreateStar(tester)
        tag?.let {
            // Only the star tag's first watch rule is used, paired with the "article" string in a
            // TagReason.
            reason.addTagReason(TagReason(it.watchRules.first(), "article"))
        }
        return reason
    }
}
