/*
 * Per-user board display settings (detail level, TV mode, coloring, tags, comment counts, extra
 * fields) and board state (collapsed columns, favorites, last visited). The collections are
 * exposed as read-only queries and change only through the setter methods, so each implementation
 * decides what is kept.
 */
package jetbrains.youtrack.agile.profile

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

interface AgileUserProfile {

    val owner: XdUser

    var detailLevel: Int

    var isTVMode: Boolean

    var extendedColorCoding: Boolean

    var showTagsOnCards: Boolean

    var showCommentCount: Boolean

    var additionalFieldsToShow : Int

    val collapsedColumns: XdQuery<XdAgileColumn>

    val lastVisitedAgile: XdAgile?

    val favoriteAgileBoards: XdQuery<XdAgile>

    fun setCollapsedColumn(column: XdAgileColumn, collapsed: Boolean)

    fun setFavoriteAgileBoard(agile: XdAgile, favorite: Boolean)

    fun setLastVisitedAgileBoard(agile: XdAgile)
}
