/*
 * Stores a helpdesk sharing agreement as a naturally keyed entity and maps helpdesk users to local
 * users. The resolveUser method returns the fixed user, or else a user already linked under the
 * given uuid, or else one matched by login, creating and importing a user when none matches. It
 * then records the uuid link so later calls with that uuid find it directly. The beforeFlush
 * method blocks saving while links required by the status or user policy are unset. The delete
 * method sets the status to DECLINED and calls putAgreement before removing the entity.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.user.UserUtil
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.gaprest.exception.LocalizedFieldException
import jetbrains.youtrack.zendesk.rest.integration.NHDRest
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import mu.KLoggable
import mu.KLogger
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KMutableProperty1

class XdAgreement(entity: Entity) : HelpdeskSupport(entity) {
    /**
     * Entity type for agreements, with one composite index built from three property closures.
     */
    companion object : XdNaturalEntityType<XdAgreement>("Agreement", LegacyStoreContainer), KLoggable {
        override val logger: KLogger = logger()
        @Suppress("UNCHECKED_CAST")
        override val compositeIndices: List<List<KMutableProperty1<XdAgreement, String>>> = listOf(listOf(
                XdAgreementCompanionCompositeIndicesClosure,
                XdAgreementCompanionCompositeIndicesClosure2,
                XdAgreementCompanionCompositeIndicesClosure3)) as List<List<KMutableProperty1<XdAgreement, String>>>

        /**
         * Wraps the caller's init block in a closure before handing it to the base factory.
         */
        override fun new(init: XdAgreement.() -> Unit): XdAgreement {
            return super.new(XdAgreementCompanionNewClosure(init))
        }
    }

    override var uuid by xdStringProp()
    var command by xdStringProp()

    var name by xdRequiredStringProp()
    var accessKey by xdStringProp()
    override var senderUrl by xdRequiredStringProp()
    var receiverUrl by xdRequiredStringProp()
    var status: XdAgreementStatus by xdLink1(XdAgreementStatus)

    /**
     * Deleting the project also deletes the agreement, while deleting the status field only clears
     * this link.
     */
    var project by xdLink0_1(XdProject, onTargetDelete = OnDeletePolicy.CASCADE) // default project for tickets
    var statusField by xdLink0_1(XdProjectCustomField, onTargetDelete = OnDeletePolicy.CLEAR) // custom field to represent external ticket statuses
    var userResolutionPolicy by xdLink1(XdUserResolutionPolicy)
    var fixedUser by xdLink0_1(XdUser) // used if userResolutionPolicy is FIXED_USER
    var syncTags by xdBooleanProp()
    var syncCustomFields by xdBooleanProp()

    // Comment properties
    var allowsPublicComments by xdBooleanProp()
    var permittedGroup by xdLink0_1(XdUserGroup)

    /**
     * Lookups run in order: fixed user, stored uuid link, then login match or a new user.
     */
    fun resolveUser(uuid: String?, nhdLogin: String?): XdUser? {
        if (userResolutionPolicy == XdUserResolutionPolicy.FIXED_USER) {
            return fixedUser
        }
        // Reached only under a non-fixed policy, so a missing login yields no user.
        if (nhdLogin == null) {
            return null
        }
        // a user already linked to this agreement under the given uuid
        val info = XdUserSharingInfo.filter { (it.agreement eq this@XdAgreement) and (it.uuid eq uuid) }.firstOrNull()
        if (info != null) {
            return info.user
        }
        // Spaces in the helpdesk login become underscores, so "a b" becomes "a_b" as the local
        // login.
        val ytLogin = nhdLogin.replace(" ", "_")
        logger.info(XdAgreementResolveUserClosure(ytLogin))
        // Held in an AtomicReference because the log closure below reads the same reference.
        val user = AtomicReference<XdUser?>(XdUser.filter(XdAgreementResolveUserUserClosure(nhdLogin)).firstOrNull())
        if (user.get() == null) {
            user.set(UserUtil.findOrCreateAndImport(ytLogin, "", nhdLogin))
            logger.info(XdAgreementResolveUserClosure2(user))
            // Flushes only for a freshly created user, before the sharing link below points at it.
            if (user.get()!!.isNew) {
                flush()
            }
        }
        // Reuses or creates the link for this user and agreement, then overwrites its uuid with
        // the given one.
        XdUserSharingInfo.findOrNew(user.get()!!, this).also { it.uuid = uuid }
        return user.get()
    }

    override fun beforeFlush() {
        // An accepted agreement needs both a default project and a status field.
        if (status == XdAgreementStatus.ACCEPTED) {
            if (project == null) {
                throw LocalizedFieldException(::project.name, XdAgreement::class.java, localizationId = "XDAgreement.Project_should_be_set_for_accepted_agreement")
            }
            if (statusField == null) {
                throw LocalizedFieldException(::statusField.name, XdAgreement::class.java, localizationId = "XDAgreement.Status_field_should_be_set_for_accepted_agreement")
            }
        }
        // Any policy other than CREATE_NEW needs a fixed user.
        if (userResolutionPolicy != XdUserResolutionPolicy.CREATE_NEW) {
            if (fixedUser == null) {
                throw LocalizedFieldException(::fixedUser.name, XdAgreement::class.java, localizationId = "XDAgreement.Issue_reporter_user_is_not_selected")
            }
        }
    }

    override fun delete() {
        // Catching Throwable lets the deletion go ahead even if the status update or the REST call
        // fails.
        try {
            status = XdAgreementStatus.DECLINED
            NHDRest(this).putAgreement()
        } catch (e: Throwable) {
            logger.warn(e, XdAgreementDeleteClosure)
        }
        super.delete()
    }
}
