/*
 * Stores one user's agile board preferences as a persisted entity linked to that user. New
 * profiles are made through the companion's new, which sets the required owner link, while
 * constructor fills in default display settings. Deleting the owning user also deletes the
 * profile. Deleting a linked board or column only clears the reference.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredIntProp

open class XdAgileUserProfile(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAgileUserProfile>("AgileUserProfile", LegacyStoreContainer) {
        /**
         * Card size codes stored in detailLevel, from smallest (0) to largest (3).
         */
        const val CARD_SIZE_S = 0
        const val CARD_SIZE_M = 1
        const val CARD_SIZE_L = 2
        const val CARD_SIZE_XL = 3

        fun new(user: XdUser, init: XdAgileUserProfile.() -> Unit = {}): XdAgileUserProfile {
            // The owner link is set before the caller's init block runs, so init can already read
            // owner.
            return super.new {
                owner = user
                init()
            }
        }
    }

    /**
     * Deleting the profile fails while this link is set, but deleting the user cascades to the
     * profile.
     */
    var owner by xdLink1(XdUser::agileProfile, onDelete = OnDeletePolicy.FAIL, onTargetDelete = OnDeletePolicy.CASCADE)

    var lastVisitedAgile by xdLink0_1(XdAgile, onTargetDelete = OnDeletePolicy.CLEAR)
    val collapsedColumns by xdLink0_N(XdAgileColumn, onTargetDelete = OnDeletePolicy.CLEAR)
    val favoriteAgiles by xdLink0_N(XdAgile, onTargetDelete = OnDeletePolicy.CLEAR)

    var detailLevel by xdRequiredIntProp()

    var isTVMode by xdBooleanProp()
    var hideCreateSwimlaneSuggest by xdBooleanProp()
    var hideInvisibleIssuesWarning by xdBooleanProp()
    var extendedColorCoding by xdBooleanProp()
    var showTagsOnCards by xdBooleanProp()
    var showCommentCount by xdBooleanProp()

    var additionalFieldsToShow by xdIntProp()


    /**
     * Applied when the entity is created, so a new profile starts at medium card size (1).
     */
    override fun constructor() {
        super.constructor()
        detailLevel = CARD_SIZE_M
        hideCreateSwimlaneSuggest = false
    }

    /**
     * The result depends only on agile and may be null; no field of this profile is read.
     */
    fun getLastVisitedSprint(agile: XdAgile): XdSprint? {
        // The agile's current sprint stands in for the last visited one
        return agile.sprintLogic.getCurrentSprint()
    }
}
