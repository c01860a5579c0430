package jetbrains.youtrack.ring.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.ring.persistence.quickfix.XdHubMappingQuickFix
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp

/**
 * One line of the log of the export into the user-management service; an error may come with a
 * quick fix.
 */
class XdExportMessage(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdExportMessage>("ExportMessage", LegacyStoreContainer)

    val settings: XdRingSettings by xdParent(XdRingSettings::messages)

    var timestamp by xdLongProp()
    var message by xdRequiredStringProp()
    var isError by xdBooleanProp()
    var quickfix: XdHubMappingQuickFix? by xdLink0_1(XdHubMappingQuickFix, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Applies the quick fix once and notes it in the message.
     */
    fun applyQuickFix() {
        val fix = quickfix ?: return
        if (message.contains(QUICK_FIX_APPLIED)) return
        fix.apply()
        message = "$message $QUICK_FIX_APPLIED"
    }
}

private const val QUICK_FIX_APPLIED = "(quickfix applied)"
