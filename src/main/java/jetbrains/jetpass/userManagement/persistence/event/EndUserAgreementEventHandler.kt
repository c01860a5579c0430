/*
 * Reports changes to the end user agreement as an UPDATE of the single XdPublicSettings instance,
 * listed as scalar aggregation data. The field name is the database name of endUserAgreement
 * rather than the Kotlin property name.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreement
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

class EndUserAgreementEventHandler : AggregationEventHandler<XdPublicSettings, XdEndUserAgreement>() {

    override fun isFieldScalar() = true

    override fun getFieldName(child: XdEndUserAgreement) = XdPublicSettings::endUserAgreement.getDBName(XdPublicSettings)

    /**
     * The child is not consulted; every agreement change is attached to XdPublicSettings.instance.
     */
    override fun getParent(child: XdEndUserAgreement): XdPublicSettings = XdPublicSettings.instance

    override fun isApplicable(change: TransientEntityChange): Boolean =
        change.snapshotEntity.wrapper is XdEndUserAgreement
}
