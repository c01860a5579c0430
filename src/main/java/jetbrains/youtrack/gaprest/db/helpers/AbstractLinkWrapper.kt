/*
 * Base for link delegates over a single linked entity, keeping the target class next to the link
 * metadata for subclasses to use.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

abstract class AbstractLinkWrapper<Self : DatabaseEntity, Target : DatabaseEntity>(
        val clazz: Class<Target>,
        meta: LinkMetaData<Self, Target?>
) : LinkDelegate<Self, Target?>(meta) {
    /**
     * Reads the to-one link stored under the property's mapped name on the owning entity;
     * subclasses may override this to change where raw values come from.
     */
    open fun getRawValue(property: KProperty<*>, thisRef: Self): Entity? {
        return AssociationSemantics.getToOne(thisRef.entity, name(property))
    }
}
