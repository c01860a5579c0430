package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * Removed entities are read from their snapshot, all others from the live transient entity.
 */
fun <XD : XdEntity> TransientEntityChange.getTarget(): XD =
    when {
        // A removed entity has no usable transient state, so its snapshot is read instead.
        changeType != EntityChangeType.REMOVE -> transientEntity
        else -> snaphotEntity
    }.toXd()
