/*
 * Keeps a guest's board settings in memory only. The scalar display settings are volatile, so
 * writes from one request thread are visible to others. Collapsed columns and favorites are always
 * empty queries, the last visited board stays null, and the setters store nothing.
 */
package jetbrains.youtrack.agile.profile

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

class InMemoryAgileUserProfile : AgileUserProfile {
    override var lastVisitedAgile: XdAgile? = null
        private set
    override val collapsedColumns: XdQuery<XdAgileColumn> = emptyQuery(XdAgileColumn.Companion)

    override val owner: XdUser
        get() = security.guest

    @Volatile
    override var detailLevel: Int = 1

    @Volatile
    override var isTVMode: Boolean = false

    @Volatile
    override var extendedColorCoding: Boolean = false

    @Volatile
    override var showTagsOnCards: Boolean = false

    @Volatile
    override var showCommentCount: Boolean = false

    @Volatile
    override var additionalFieldsToShow: Int = 0

    override val favoriteAgileBoards: XdQuery<XdAgile>
        get() = emptyQuery(XdAgile)

    // Board-related choices are not kept for in-memory profiles
    override fun setCollapsedColumn(column: XdAgileColumn, collapsed: Boolean) {
    }

    override fun setFavoriteAgileBoard(agile: XdAgile, favorite: Boolean) {
    }

    override fun setLastVisitedAgileBoard(agile: XdAgile) {
    }
}
