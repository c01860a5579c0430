/*
 * Holds an agile board's card fields as a child of that board, and deletes itself at flush once
 * its field list has been edited down to nothing.
 */
package jetbrains.youtrack.agile.persistence.card

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdParent

/**
 * Class corresponds to the particular set of card fields of an agile board.
 */
class XdCardSettings(entity: Entity) : XdEntity(entity) {

    companion object : XdNaturalEntityType<XdCardSettings>("CardSettings", LegacyStoreContainer)

    var parent by xdParent(XdAgile::cardSettings)
    val fields by xdChildren0_N(XdCardField::parent)

    override fun beforeFlush() {
        /**
         * Only a list that was edited and is now empty triggers deletion, so settings created
         * without any fields are kept.
         */
        if (hasChanges(XdCardSettings::fields) && fields.isEmpty) {
            delete()
        }
    }

}
