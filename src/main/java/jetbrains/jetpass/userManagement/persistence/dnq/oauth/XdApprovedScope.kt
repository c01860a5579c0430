/*
 * Records that a user approved a client service for a set of scope services, keyed by user, client
 * and the scope convolution string, with an expiry time. createOrUpdate and find both match
 * records through the private query on that same triple. createOrUpdate sets a new expiry and
 * flushes the current transient session, while find deletes an expired match and returns null.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.oauth

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.webr.DnqUtils
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLink1_N
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTime
import kotlin.reflect.KMutableProperty1

class XdApprovedScope(entity: Entity) : XdEntity(entity) {

    var client by xdLink1(XdService, null, null, OnDeletePolicy.CASCADE)
    val scope by xdLink1_N(XdService, null, null, OnDeletePolicy.CASCADE)
    /**
     * Order-independent key for the scope set: services with IDs b and a give "a:b" whichever
     * order they arrive in.
     */
    var scopeConvolution by xdStringProp()
    var user: XdBaseUser by xdLink1(XdBaseUser, null, null, OnDeletePolicy.CASCADE)
    var expiresOn: DateTime by xdRequiredDateTimeProp()

    companion object : XdNaturalEntityType<XdApprovedScope>("JPApprovedScope", SpringStoreContainer) {

        // Covers the same user, client and convolution triple that the private query matches on.
        override val compositeIndices: List<List<KMutableProperty1<XdApprovedScope, out Any?>>> = listOf(
                listOf(XdApprovedScope::user, XdApprovedScope::client, XdApprovedScope::scopeConvolution)
        )

        fun createOrUpdate(client: XdService, user: XdUser, scope: Sequence<XdService>): XdApprovedScope {
            val scopeConvolution = scope.convolution
            // The init block runs only when no record matches, so an existing approval keeps its
            // fields.
            val approved = findOrNew(query(user, client, scopeConvolution)) {
                this.user = user
                this.client = client
                this.scopeConvolution = scopeConvolution
            }
            // An update adds scope links to the existing ones, which already match because the
            // convolution was equal.
            approved.scope.addAll(scope)
            // Each call pushes the expiry to now plus rememberMeInterval seconds.
            val time = DateTime.now().plusSeconds(XdRoots.internalSettings.rememberMeInterval)
            approved.expiresOn = time
            DnqUtils.currentTransientSession.flush()
            return approved
        }

        fun find(user: XdUser, client: XdService, scope: Sequence<XdService>): XdApprovedScope? {
            val approval = query(user, client, scope.convolution).firstOrNull()
            // takeUnless gives null when the predicate is true, so an expired approval is deleted
            // and null is returned. One expiring exactly now is still returned.
            return approval?.takeUnless {
                if (it.expiresOn < DateTime.now()) {
                    it.delete()
                    true
                } else {
                    false
                }
            }
        }

        private fun query(user: XdUser, client: XdService, scopeConvolution: String) =
                query(XdApprovedScope::user eq user and (XdApprovedScope::client eq client) and (XdApprovedScope::scopeConvolution eq scopeConvolution))
    }
}
