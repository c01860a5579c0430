package jetbrains.charisma.keyword.issue

import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * A query value that only stands for something in one project; who uses the value needs
 * permissions in that project (in none, when it is null).
 */
interface ProjectMatcher {
    val project: XdProject?
}
