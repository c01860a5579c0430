/*
 * Describes an article as notifications see it: id, project, author, URL and nullable title and
 * body, plus entity-adapter and security behavior.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationEntityAdapter
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.SecurityCompatible

interface NotificationArticleAdapter : NotificationEntityAdapter, SecurityCompatible {
    val id: String
    val project: XdProject
    val author: XdUser
    val title: String?
    val body: String?
    val url: String
}
