package jetbrains.youtrack.reports.impl.time.gap

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType

/**
 * Enum-backed group type whose id lives in a property named after its enum constant.
 */
open class GroupByTypes : EnumXdEntity() {
    override val xdEntity: XdTimeReportGroupType by entityDelegate()

    // the id is stored in the property named after the enum constant and must be present
    override val id: String
        get() {
            val name = getEnumConstantName()
            // A missing property throws instead of returning null, so id is never null.
            return PrimitiveAssociationSemantics.get(entity, name, String::class.java, null)
                ?: throw IllegalStateException("Property $name is required")
        }

    val presentation: String
        get() = xdEntity.localizedName

}
