package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.xdStringProp

/**
 * A user's answer to a version of the end user agreement: when, from which address, and whether it
 * was later revoked.
 */
class XdEndUserAgreementConsent(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdEndUserAgreementConsent>("EndUserAgreementConsent")

    var user: XdUser? by xdLink0_1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
    var isAccepted by xdBooleanProp()
    var majorVersion by xdIntProp()
    var minorVersion by xdIntProp()
    var time by xdRequiredDateTimeProp()
    var revocationTime by xdDateTimeProp()
    var address by xdStringProp()
}
