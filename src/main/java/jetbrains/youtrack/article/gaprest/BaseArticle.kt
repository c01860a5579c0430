package jetbrains.youtrack.article.gaprest

import javax.ws.rs.ForbiddenException
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.string
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed_many

/**
 * An article or an article draft: its summary, text, markup flag and attachments.
 */
@RestPublic
abstract class BaseArticle : DatabaseEntity() {
    abstract override val xdEntity: XdBaseArticle

    var summary: String? by string()

    var content: String? by text().by("description")

    var usesMarkdown: Boolean by boolean()

    var attachments: Collection<ArticleAttachment> by directed_many(ArticleAttachment::class.java)
            .resource(ArticleAttachmentResourceFactory)

    /**
     * The user who may see the article whatever its visibility; none by default.
     */
    open val implicitPermittedUser: XdUser? get() = null

    /**
     * Fails unless the logged-in user may create articles in the project.
     */
    fun assertCanAddToProject(project: XdProject) {
        if (!xdLoggedInUser.hasPermissionInProject(Permission.CREATE_ARTICLE, project)) {
            throw ForbiddenException("You are not allowed to create article in project ${project.name}")
        }
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, BaseArticle::summary)
        apply(that, BaseArticle::content)
        apply(that, BaseArticle::usesMarkdown)
    }
}
