/*
 * Builds an optional many-to-one link from XdProject to XdOrganization whose opposite side is the
 * organization's mutable projects query. All of its arguments, including both delete policies, are
 * captured first and applied only when the function is called.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.XdOrganization

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToOneOptionalLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

/**
 * The opposite property must return the organization's project query, so the two sides of the link
 * stay paired.
 */
class XdProjectSpecialInlinedXdLink01OppositeMultiDefaultClosure(
    private val oppositeLink: KProperty1<XdOrganization, XdMutableQuery<XdProject>>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToOneOptionalLink<XdProject, XdOrganization> {
    /**
     * Each call makes a new link for the XdOrganization entity type. It passes onDelete and
     * onTargetDelete through unchanged.
     */
    override operator fun invoke(): XdManyToOneOptionalLink<XdProject, XdOrganization> =
        XdManyToOneOptionalLink(
            XdOrganization::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            onDelete,
            onTargetDelete
        )
}
