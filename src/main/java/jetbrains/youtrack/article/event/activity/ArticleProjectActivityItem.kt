/*
 * Presents a change of an article's project as one removed and one added project, both taken from
 * the event's links.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.impl.SingleValueActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * The move of an article from one project to another.
 */
@RestPublic
class ArticleProjectActivityItem(_event: Event? = null) : SingleValueActivityItem<Project>(_event) {
    /**
     * Only the first removed link is used, and there being none gives null; added works the same
     * on the added links.
     */
    override val removed: Project? get() = event.removedLinks.firstOrNull()?.let { XodusDatabase.wrap(Project::class.java, it) }

    override val added: Project? get() = event.addedLinks.firstOrNull()?.let { XodusDatabase.wrap(Project::class.java, it) }
}
