/*
 * Holds the arguments for an optional one-to-one link from XdService to XdLicenseSettings and
 * builds the link only when invoked. Two delete policies are kept alongside the opposite property
 * and the database names.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdOneToOneOptionalLink
import kotlinx.dnq.util.entityType

class XdServiceSpecialInlinedXdLink01OppositeSingleDefaultClosure(
    private val oppositeLink: KProperty1<XdLicenseSettings, XdService?>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdOneToOneOptionalLink<XdService, XdLicenseSettings> {
    /**
     * Each call constructs a new link, with the entity type taken from XdLicenseSettings. onDelete
     * and onTargetDelete are passed in that order, so swapping the constructor arguments would
     * swap which side each policy governs.
     */
    override fun invoke() = XdOneToOneOptionalLink<XdService, XdLicenseSettings>(XdLicenseSettings::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)
}
