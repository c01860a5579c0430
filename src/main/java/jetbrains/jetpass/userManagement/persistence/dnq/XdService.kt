/*
 * Persists a registered service as a DNQ entity, holding its identity, URL settings, client secret
 * and links to permissions, resources, default roles, viewers, license and icon. Multi-valued URL
 * settings are kept as single strings and exposed as lists through UriDecoder. Untrusted redirect
 * URIs are not stored on the entity; they go to a Spring-resolved manager keyed by the service
 * uuid. Before each flush, beforeFlush normalizes changed URL strings, requires a license on the
 * root service, runs role or trust hooks, and checks newly added viewers. A client secret is
 * stored only as a salted hash, so isValidSecret can succeed only after setSecret or
 * generateSecret has run.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.net.URI
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Calendar
import java.util.TreeSet
import jetbrains.exodus.core.crypto.MessageDigestUtil
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.UntrustedRedirectURI
import jetbrains.jetpass.core.net.UriDecoder
import jetbrains.jetpass.pojo.api.UntrustedRedirectURIImpl
import jetbrains.jetpass.userManagement.persistence.UriConcatenator
import jetbrains.jetpass.userManagement.persistence.onServiceCreateResetRoles
import jetbrains.jetpass.userManagement.persistence.onServiceTrust
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.toDataURI
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.filterIsNotInstance
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union
import kotlinx.dnq.util.XdPropertyCachedProvider
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.util.hasChanges
import org.apache.commons.lang.RandomStringUtils
import org.joda.time.DateTime
import kotlin.reflect.KProperty1
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.UntrustedRedirectURIManager

@Suppress("UNCHECKED_CAST")
open class XdService(entity: Entity) : XdAuthorityHolder(entity) {

    companion object : XdServiceEntityType() {
        /**
         * Length of secrets made by generateSecret; the salt length in setSecret is a separate
         * literal 10.
         */
        private const val DEFAULT_SECRET_LENGTH = 10

        /**
         * Either argument may be null; init then leaves that required property unset, so it must
         * be assigned before the flush.
         */
        fun new(key: String?, name: String?): XdService = new(XdServiceCompanionNewClosure(key, name))
    }

    var key: String by xdRequiredStringProp(unique = true, trimmed = true)

    override var name: String by xdRequiredStringProp(trimmed = true)

    var applicationName: String? by xdStringProp(trimmed = true)
    var vendor: String? by xdStringProp(trimmed = true)
    var version: String? by xdStringProp(trimmed = true)
    var releaseDate: DateTime? by xdDateTimeProp()

    var homeUrl: String? by xdStringProp(trimmed = true, constraints = XdServiceHomeUrlClosure2)
    var baseUrl: String? by xdStringProp(trimmed = true, constraints = XdServiceBaseUrlClosure2)

    /**
     * A list view over baseUrl: reading splits and trims the stored string, and each assignment
     * rewrites the whole string.
     */
    var baseURLs: Iterable<String>
        get() = UriDecoder.splitAndTrim(baseUrl)
        set(baseURLs) {
            baseUrl = UriDecoder.toString(baseURLs)
        }

    var userUriPattern: String? by xdStringProp(trimmed = true)
    var groupUriPattern: String? by xdStringProp(trimmed = true, constraints = XdServiceGroupUriPatternClosure2)
    var redirectUri: String? by xdStringProp(trimmed = true, constraints = XdServiceRedirectUriClosure2)
    var redirectURIs: Iterable<String>
        get() = UriDecoder.splitAndTrim(redirectUri)
        set(uris) {
            redirectUri = UriDecoder.toString(uris)
        }

    /**
     * Not cached, so each read asks the manager for this service's entries again.
     */
    val untrustedRedirectURIs: Iterable<UntrustedRedirectURI>
        get() = untrustedRedirectURIManager.getAll(this)

    /**
     * Persisted under the property name "verified".
     */
    var trusted by xdBooleanProp<XdService>("verified")
    /**
     * secretHash depends on secretSalt, so setSecret always replaces both together.
     */
    var secretHash: String? by xdStringProp()
    var secretSalt: String? by xdStringProp()

    val permissions: XdMutableQuery<XdPermission> by XdPropertyCachedProvider(
        XdServiceSpecialInlinedXdChildren0NDefaultClosure(XdServicePermissionsClosure2 as KProperty1<XdPermission, XdService?>, null, null))
    val resources: XdMutableQuery<XdResource> by XdPropertyCachedProvider(
        XdServiceSpecialInlinedXdChildren0NDefaultClosure2(XdServiceResourcesClosure2 as KProperty1<XdResource, XdService?>, null, null))
    val defaultRoles: XdMutableQuery<XdDefaultRole> by XdPropertyCachedProvider(
        XdServiceSpecialInlinedXdChildren0NDefaultClosure3(XdServiceDefaultRolesClosure2 as KProperty1<XdDefaultRole, XdService?>, null, null))
    val viewers: XdMutableQuery<XdAuthorityHolder> by xdLink0_N(XdAuthorityHolder, onTargetDelete = OnDeletePolicy.CLEAR)
    var license: XdLicenseSettings? by XdPropertyCachedProvider(
        XdServiceSpecialInlinedXdLink01OppositeSingleDefaultClosure(XdServiceLicenseClosure2 as KProperty1<XdLicenseSettings, XdService?>, null, null,
            OnDeletePolicy.CASCADE, OnDeletePolicy.CLEAR))
    var icon: XdFile? by xdLink0_1(XdFile, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Empty, so a service inherits authority from no parent holder.
     */
    override val parentAuthorityHolders = setOf<XdAuthorityHolder>()

    @Suppress("unused")
    val iconURI: String?
        get() = icon?.toDataURI()

    // union of the roles bound to each of the service permissions
    fun getServiceRoles(): XdQuery<XdRole> {
        // Starts empty and adds one union for each permission, so a service with no permissions
        // yields an empty query.
        var roles = XdRole.emptyQuery()
        for (permission in permissions.asSequence()) {
            roles = roles.union(XdRole.query((XdServiceServiceRolesClosure1x1 as KProperty1<XdRole, XdQuery<XdPermission>>).contains(permission)))
        }
        return roles
    }

    override val presentation get() = name

    internal fun init(key: String?, name: String?) {
        // The uuid is assigned before anything else; null arguments keep the properties' current
        // values.
        initUUID()
        if (name != null) {
            this.name = name
        }
        if (key != null) {
            this.key = key
        }
    }

    override fun beforeFlush() {
        super.beforeFlush()
        if (hasChanges(XdServiceBeforeFlushClosure)) {
            // A null value is normalized as an empty string, so after this step the property is no
            // longer null.
            baseUrl = UriDecoder.fix(baseUrl ?: "")
        }
        if (hasChanges(XdServiceBeforeFlushClosure2)) {
            redirectUri = UriDecoder.fix(redirectUri ?: "")
        }
        val rootService = XdRootService.instance
        // Only the service that the root service points to must have a license; other services may
        // have none.
        if (license == null && rootService.getSafe(XdServiceBeforeFlushClosure3) == this) {
            throwUserConstraintValidationException("$name should have license")
        }
        // New services get their roles reset; existing ones run the trust hook only when the
        // tracked property changed and trusted is true now.
        if (isNew) {
            onServiceCreateResetRoles()
        } else {
            if (hasChanges(XdServiceBeforeFlushClosure4) && trusted) {
                onServiceTrust()
            }
        }
        if (hasChanges(XdServiceBeforeFlushClosure5)) {
            // Only links added in this transaction are checked, so viewers that already existed
            // are not validated again.
            val added = getAddedLinks(XdServiceBeforeFlushAddedClosure as KProperty1<XdService, XdQuery<XdAuthorityHolder>>)
            if (added.isNotEmpty) {
                // only groups and teams may be added
                val entities = added.filterIsNotInstance(XdBaseUserGroup).filterIsNotInstance(XdProjectTeam)
                if (entities.isNotEmpty) {
                    val names = entities.asSequence().map(XdServiceBeforeFlushViolationNamesClosure).distinct().joinToString()
                    throwUserConstraintValidationException("Header visible groups are allowed to contain groups and teams only. [$names] are not allowed.")
                }
            }
        }
    }

    override fun destructor() {
        // Deleting the root's host service fails before the base destructor runs.
        if (this == XdRootService.instance.getSafe(XdServiceDestructorClosure)) {
            throwUserConstraintValidationException("Cannot delete host service")
        }
        super.destructor()
    }

    /**
     * Example: the pattern "/users/:login" with no user gives "/users/me", which UriConcatenator
     * then joins onto homeUrl; a null pattern yields null.
     */
    fun getUserUri(user: XdBaseUser? = null): URI? {
        val pattern = userUriPattern ?: return null

        val userURI = pattern
            .replace(":id", user?.uuid ?: "me")
            .replace(":login", user?.login ?: "me")
            .replace(":name", user?.visibleName ?: "me")
        return UriConcatenator.concat(homeUrl, userURI)
    }

    /**
     * The uri is accepted if it matches against homeUrl or against the baseURLs, each time with
     * the same redirectURIs.
     */
    open fun matchesRedirectUri(uri: String?): Boolean =
        matchesRedirectUri(uri, homeUrl, redirectURIs) ||
        matchesRedirectUri(uri, baseURLs, redirectURIs)

    /**
     * homeUrl is added to the bases and "/" to the redirect paths, so the root path of every base
     * is included.
     */
    open val allRedirectUris: List<URI>
        get() = getAllRedirectUris(baseURLs + homeUrl, redirectURIs + "/")

    /**
     * The record is stored under this service's uuid, and the same object is returned to the
     * caller.
     */
    fun addUntrustedRedirectUri(uri: String, triedFrom: String?, triedAt: Calendar?): UntrustedRedirectURI {
        val untrustedRedirectURI = UntrustedRedirectURIImpl(uri, triedFrom, triedAt)
        untrustedRedirectURIManager.add(uuid, untrustedRedirectURI)
        return untrustedRedirectURI
    }

    /**
     * The URI leaves the pending list and joins redirectURIs; the TreeSet drops duplicates and
     * stores the list in sorted order.
     */
    fun acceptUntrustedRedirectUri(uri: String) {
        untrustedRedirectURIManager.remove(uuid, uri)
        redirectURIs = TreeSet<String>().apply {
            addAll(redirectURIs)
            add(uri)
        }
    }

    fun rejectUntrustedRedirectUri(uri: String) {
        untrustedRedirectURIManager.remove(uuid, uri)
    }

    fun isLicensedFor(user: XdBaseUser): Boolean {
        // A service without a license admits every user.
        return license?.isLicensedFor(user) ?: true
    }

    fun isValidSecret(clientSecret: String): Boolean {
        return matchesSecretHash(clientSecret)
    }

    /**
     * If the new secret already matches the stored hash, it returns early and keeps the old salt
     * and hash unchanged.
     */
    fun setSecret(secret: String) {
        if (secretHash != null) {
            if (matchesSecretHash(secret)) {
                return
            }
        }
        // The salt is written first because hash() reads secretSalt.
        secretSalt = RandomStringUtils.random(10, 0, 0, true, true, null, SecureRandom())
        secretHash = hash(secret)
    }

    private fun matchesSecretHash(secret: String): Boolean {
        // With no stored hash, no secret is valid.
        val expected = secretHash ?: return false
        // MessageDigest.isEqual compares the two byte arrays without stopping at the first byte
        // that differs.
        return MessageDigest.isEqual(hash(secret).toByteArray(Charsets.UTF_8), expected.toByteArray(Charsets.UTF_8))
    }

    private fun hash(secret: String): String {
        // SHA-1 is applied twice: first to the secret alone, then to that digest joined with the
        // salt.
        return MessageDigestUtil.sha1(MessageDigestUtil.sha1(secret) + secretSalt)
    }

    fun generateSecret(): String {
        // Ten alphanumeric characters come from SecureRandom; the plain secret is returned only
        // here, and the entity keeps just its hash.
        val secret = RandomStringUtils.random(DEFAULT_SECRET_LENGTH, 0, 0, true, true, null, SecureRandom())
        setSecret(secret)
        return secret
    }

    // Authority Holder
    fun isVisibleForUser(user: XdBaseUser): Boolean = user
        .transitiveGroups.asSequence().any { viewers.contains(it) }
}

/**
 * Resolved lazily from the Spring context on first access; the false argument is passed through to
 * SpringUtils.bean.
 */
private val untrustedRedirectURIManager: UntrustedRedirectURIManager
	by SpringUtils.bean(false)
