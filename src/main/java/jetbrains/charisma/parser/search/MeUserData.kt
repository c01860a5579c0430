package jetbrains.charisma.parser.search

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdWatchRule
import kotlinx.dnq.query.XdQuery

interface MeUserData {
    fun hasUser(user: XdUser): Boolean

    /**
     * Narrows watch rules to those of the users "me" stands for; null when there are none.
     */
    fun filterWatchRules(watchRules: XdQuery<XdWatchRule>): XdQuery<XdWatchRule>?
}
