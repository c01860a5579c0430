/*
 * Adapts a stored agile user profile to the AgileUserProfile interface by passing every read and
 * most writes straight through to the wrapped XdAgileUserProfile entity. Flags and numbers are
 * plain property passthroughs, while collapsed columns and favorite boards are link collections
 * changed one element at a time by add or remove. Recording the last visited board works
 * differently. It is queued as a job on userActionJobProcessor, so the write happens when that job
 * runs, not while the caller's code is running.
 */
package jetbrains.youtrack.agile.profile

import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.charisma.persistent.isReadonly
import jetbrains.exodus.core.execution.Job
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.agile.persistence.XdAgileUserProfile
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

/**
 * Holds no state of its own; each getter reads the entity at call time, so changes made elsewhere
 * to the same entity show up here.
 */
class PersistentAgileUserProfile(internal val profile: XdAgileUserProfile) : AgileUserProfile {
    override val owner: XdUser
        get() = profile.owner

    override var detailLevel: Int
        get() = profile.detailLevel
        set(value) {
            profile.detailLevel = value
        }

    override var isTVMode: Boolean
        get() = profile.isTVMode
        set(value) {
            profile.isTVMode = value
        }

    override var extendedColorCoding: Boolean
        get() = profile.extendedColorCoding
        set(value) {
            profile.extendedColorCoding = value
        }

    override var showTagsOnCards: Boolean
        get() = profile.showTagsOnCards
        set(value) {
            profile.showTagsOnCards = value
        }

    override var showCommentCount: Boolean
        get() = profile.showCommentCount
        set(value) {
            profile.showCommentCount = value
        }

    override var additionalFieldsToShow: Int
        get() = profile.additionalFieldsToShow
        set(value) {
            profile.additionalFieldsToShow = value
        }

    override val collapsedColumns: XdQuery<XdAgileColumn>
        get() = profile.collapsedColumns

    override val lastVisitedAgile: XdAgile?
        get() = profile.lastVisitedAgile

    override val favoriteAgileBoards: XdQuery<XdAgile>
        get() = profile.favoriteAgiles

    /**
     * A true flag adds the column to the profile's collapsed set and a false flag removes it, so
     * one method serves both the collapse and expand actions.
     */
    override fun setCollapsedColumn(column: XdAgileColumn, collapsed: Boolean) {
        if (collapsed) {
            profile.collapsedColumns.add(column)
        } else {
            profile.collapsedColumns.remove(column)
        }
    }

    /**
     * Works like setCollapsedColumn, but on favoriteAgiles, which favoriteAgileBoards exposes
     * under a different name.
     */
    override fun setFavoriteAgileBoard(agile: XdAgile, favorite: Boolean) {
        if (favorite) {
            profile.favoriteAgiles.add(agile)
        } else {
            profile.favoriteAgiles.remove(agile)
        }
    }

    /**
     * Returns as soon as the job is queued, so reading lastVisitedAgile right after this call may
     * still give the previous board.
     */
    override fun setLastVisitedAgileBoard(agile: XdAgile) {
        userActionJobProcessor.queue(object : Job() {
            override fun execute() {
                // The check runs when the job executes, not when it is queued. If the system has
                // become read-only by then, the update is dropped without any error.
                if (isReadonly()) return
                // The job runs outside the caller's transaction, so it opens its own transaction
                // for the entity write.
                transactional {
                    profile.lastVisitedAgile = agile
                }
            }
        })
    }
}
