/*
 * Backfills the missing user link on avatars. Each avatar whose user is null takes the user of the
 * user-details entity that aggregates it, and an avatar without such details is logged and
 * deleted. doUnit is given the query, the task run for each entity, and a message with count and
 * time placeholders.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics
import jetbrains.jetpass.userManagement.persistence.dnq.XdAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import mu.KLogging

/**
 * Set valid `user` properties for all `XdAvatar` entities.
 */
class JPAvatar2BidirectionalMigration : MigrationImpl() {

    override fun apply() {
        doUnit(
                message = "Updated %d avatar(s) in %dms",
                query = { XdAvatar.query(XdAvatar::user eq null) },
                task = {
                    val parent = AggregationAssociationSemantics.getParent(it.entity)
                    val details = parent?.toXd<XdBaseUserDetails>()
                    if (details == null) {
                        // No aggregation parent means there is no user to copy, so the avatar
                        // cannot be repaired.
                        logger.warn("Invalid avatar (will be removed): " + it.getAvatarURL(null, null))
                        it.delete()
                    } else {
                        // After this, user is non-null, so the avatar drops out of the
                        // user-eq-null query.
                        it.user = details.user
                    }
                })
    }

    /**
     * The companion supplies the logger used for invalid avatars.
     */
    companion object : KLogging()

}
