/*
 * Models an article draft for the REST layer, backed by an XdArticleDraft entity. updateFrom
 * copies only the properties the incoming object provides. A project change is permission-checked,
 * the parent article is resolved, and a new draft can be seeded from an original article. Read and
 * update rights come from the entity's access checks, and its reporter is the implicitly permitted
 * user.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.long
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.find
import kotlinx.dnq.util.isDefined

open class ArticleDraft : BaseArticle() {
    override val xdEntity: XdArticleDraft by entityDelegate()
    open val created: Long by long()
    open val updated: Long by long()
    open val project: Project?
        get() = xdEntity.project?.let { XodusDatabase.wrap(Project::class.java, it.entity) }
    var parentArticle: Article? by directed(Article::class.java)
    var originalArticle: Article? by directed(Article::class.java)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as ArticleDraft
        if (that.provides(ArticleDraft::project)) {
            val project = that.project?.let { Project.find(it).xdEntity }
            if (project != null) {
                // Permission is checked only when a project is set for the first time or changed.
                // Sending the current project again skips the check.
                if (xdEntity.isDefined(XdArticleDraft::project)) {
                    if (xdEntity.project != project) {
                        assertCanAddToProject(project)
                    }
                } else {
                    assertCanAddToProject(project)
                }
            }
            // A provided null project skips every check and clears the stored project.
            xdEntity.project = project
        }
        if (that.provides(ArticleDraft::parentArticle)) {
            parentArticle = that.parentArticle?.find()
        }
        // Seeding runs only while the entity is still new. A later update that sends
        // originalArticle leaves the draft's content as it is.
        if (that.provides(ArticleDraft::originalArticle) && xdEntity.isNew) {
            that.originalArticle?.find()?.let {
                xdEntity.initFromOriginal(it.xdEntity)
            }
        }
    }

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)

    open override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE)

    override val implicitPermittedUser: XdUser?
        get() = xdEntity.reporter
}
