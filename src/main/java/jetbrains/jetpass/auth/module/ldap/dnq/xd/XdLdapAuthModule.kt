/*
 * Stores an LDAP authentication module's settings as a database entity and runs the
 * synchronization of its users against the directory. Before each flush, validation gives new
 * entities a default sync interval and rejects unknown intervals, incomplete bind-user settings
 * and an empty user-id attribute name. Logins and lookups go through an
 * LdapPasswordAuthenticationHandler built from this entity and Spring beans, and user details are
 * converted to and from JSON by LDAP-specific serializers. A full sync checks its preconditions
 * first. It then walks the module's stored user details in chunks of ten and, for each one,
 * fetches the directory entry and updates the stored details, then the custom profile attributes,
 * then the group membership.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import javax.net.ssl.SSLContext
import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.NullPropertyException
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.dnq.serialization.deserialize
import jetbrains.jetpass.auth.module.dnq.serialization.serialize
import jetbrains.jetpass.auth.module.ldap.dnq.client.LdapPasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.ldap.dnq.serialization.LdapUserDetailsDeserializer
import jetbrains.jetpass.auth.module.ldap.dnq.serialization.LdapUserDetailsSerializer
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapAuthModule
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails
import jetbrains.jetpass.core.lang.strippedName
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dao.api.ServiceIsReadonlyException
import jetbrains.jetpass.dao.dnq.api.isDatabaseReadonly
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttribute
import jetbrains.jetpass.userManagement.persistence.dnq.XdSynchronizationInterval
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import jetbrains.jetpass.userManagement.userJob.CancellationToken
import kotlinx.dnq.toXd
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.removeAll
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.util.isDefined
import jetbrains.jetpass.auth.module.ldap.dnq.client.LdapClientFactory
import jetbrains.jetpass.auth.module.ldap.dnq.syncAttributes.ExternalAttributesSynchronizer
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.ssl.SSLContextFactory
import mu.KotlinLogging

class XdLdapAuthModule(entity: Entity) : XdExternalPasswordAuthModule(entity) {
    var filter by xdStringProp(trimmed = true)
    var formatDN by xdStringProp(trimmed = true)
    var fullNameAttributeName by xdStringProp()
    /**
     * Required and trimmed on write. beforeFlush also rejects an empty value whenever its tracked
     * property has changed.
     */
    var userIdAttributeName by xdRequiredStringProp(trimmed = true)
    var emailAttributeName by xdStringProp()
    var jabberAttributeName by xdStringProp()
    var vcsNameAttributeName by xdStringProp()
    var groupsAttributeName by xdStringProp()
    var accountExpiresAttributeName by xdStringProp()
    var userAccountControlAttributeName by xdStringProp()
    var lockoutThresholdAttributeName by xdStringProp()
    var lockoutTimeAttributeName by xdStringProp()
    var lockoutDurationAttributeName by xdStringProp()
    /**
     * Controls two things: beforeFlush checks two further properties only when this is true, and
     * checkSyncConditions refuses any synchronization when it is false.
     */
    var useBindUser by xdBooleanProp()
    var bindUserLogin by xdStringProp()
    var bindUserPassword by xdStringProp()
    var referralIgnored by xdBooleanProp()
    var userStatusIgnored by xdBooleanProp()
    /**
     * beforeFlush fills this in for new entities, and every flush requires it to be one of
     * XdSynchronizationInterval.values.
     */
    var syncInterval by xdLink1(XdSynchronizationInterval)

    override val supportsTwoFactorAuthentication = true

    override val type = "LDAP"

    /**
     * The superclass checks run first, then the interval default and check, then bind-user
     * completeness, then the user-id attribute. The first failure throws and stops the flush.
     */
    override fun beforeFlush() {
        super.beforeFlush()

        // Applies only to a new entity whose closure-named property is undefined, so the
        // membership check below does not fail on a fresh entity.
        if (isNew && !isDefined(XdLdapAuthModuleBeforeFlushClosure)) {
            syncInterval = XdSynchronizationInterval.default
            logger.debug(XdLdapAuthModuleBeforeFlushClosure2(this))
        }

        // The message is built from the interval's displayName and cronExpression.
        if (!XdSynchronizationInterval.values.contains(syncInterval)) {
            throw IllegalStateException("Unknown synchronization interval [${syncInterval.displayName} ${syncInterval.cronExpression}]")
        }

        // Runs only when the tracked property has changed in this transaction, so unrelated edits
        // to an existing module skip both null checks.
        if (hasChanges(XdLdapAuthModuleBeforeFlushClosure3) && useBindUser) {
            // A null value throws NullPropertyException carrying the property's database name for
            // this entity type.
            if (XdLdapAuthModuleBeforeFlushClosure4.get(this) == null) {
                throw NullPropertyException(entity as TransientEntity, XdLdapAuthModuleBeforeFlushClosure4.getDBName(XdLdapAuthModule::class.entityType))
            }

            if (XdLdapAuthModuleBeforeFlushClosure5.get(this) == null) {
                throw NullPropertyException(entity as TransientEntity, XdLdapAuthModuleBeforeFlushClosure5.getDBName(XdLdapAuthModule::class.entityType))
            }
        }

        // The error names the property through LdapAuthModule's getter, not through this entity's
        // field.
        if (hasChanges(XdLdapAuthModuleBeforeFlushClosure6) && userIdAttributeName.isEmpty()) {
            throw EmptyFieldException(LdapAuthModule::class.simpleName, LdapAuthModule::getUserIdAttributeName.strippedName)
        }
    }

    fun getSSLContext(): SSLContext? {
        return if (url.startsWith(LDAPS_PROTOCOL, true)) {
            sslContextFactory.getSSLContext(key)
        } else null
    }

    /**
     * Builds a new handler on every call. fetchExternalUserDetails calls this once for each synced
     * user.
     */
    override fun getAuthenticationHandler(): LdapPasswordAuthenticationHandler {
        return LdapPasswordAuthenticationHandler(this, ldapClientFactory, daoContainer, jetPass.auth.useOldLdapUserIdScheme)
    }

    /**
     * Only LdapUserDetails are accepted; any other subtype throws IllegalArgumentException before
     * serialization.
     */
    override fun serialize(userDetails: UserDetails): String? {
        if (userDetails !is LdapUserDetails) {
            throw IllegalArgumentException("Argument must be of type ${LdapUserDetails::class.java.simpleName}")
        }

        return serialize(LdapUserDetailsSerializer(), userDetails)
    }

    /**
     * A null JSON string returns null without touching the DAO. Otherwise the deserializer
     * receives this module wrapped by the DAO and cast to LdapAuthModule.
     */
    override fun deserialize(jsonUserDetails: String?): UserDetails? {
        if (jsonUserDetails == null) {
            return null
        }
        return deserialize(
            LdapUserDetailsDeserializer(daoContainer.jetPassAuthModuleDAO.wrapEntity(entity.toXd<XdAuthModule>()) as LdapAuthModule),
            jsonUserDetails,
            "LDAP"
        )
    }

    /**
     * Details of another subtype, or details with no user, are logged and skipped, so nothing
     * changes for them.
     */
    override fun syncGroups(details: XdBaseUserDetails) {
        if (details !is XdLdapUserDetails) {
            logger.debug(XdLdapAuthModuleSyncGroupsClosure(details))
            return
        }

        val user = details.getSafe(XdLdapAuthModuleSyncGroupsUserClosure) as XdUser?
        if (user == null) {
            logger.error(XdLdapAuthModuleSyncGroupsClosure2(details))
            return
        }

        logger.debug(XdLdapAuthModuleSyncGroupsClosure3(details, user))

        // Maps each mapping through the closure into key/value pairs. If two mappings share a key,
        // toMap keeps the last one.
        val groupMapping = groupMappings.asSequence().map(XdLdapAuthModuleSyncGroupsGroupMappingClosure).toMap()

        // LDAP group names that have no mapping are dropped.
        val groupsToAdd = details.ldapGroupNames.mapNotNull { groupMapping[it] }.toSet()
        // Example: mappings A→G1, B→G2, C→G3 and LDAP groups {A, X} give add {G1} and remove {G2,
        // G3}. Groups that no mapping mentions are never touched, and a group that is also reached
        // through a matched name stays in.
        val groupsToRemove = groupMapping.values - groupsToAdd

        user.groups.addAll(groupsToAdd)
        logger.trace(XdLdapAuthModuleSyncGroupsClosure4(groupsToAdd, user))

        user.groups.removeAll(groupsToRemove)
        logger.trace(XdLdapAuthModuleSyncGroupsClosure5(groupsToRemove, user))
    }

    override fun syncCustomAttributes(details: XdBaseUserDetails) {
        if (details !is XdLdapUserDetails) {
            logger.debug(XdLdapAuthModuleSyncCustomAttributesClosure(details))
            return
        }

        val user = details.getSafe(XdLdapAuthModuleSyncCustomAttributesUserClosure)
        if (user == null) {
            logger.error(XdLdapAuthModuleSyncCustomAttributesClosure2(details))
            return
        }

        logger.debug(XdLdapAuthModuleSyncCustomAttributesClosure3(details, user))

        // A missing raw attribute skips that mapping and leaves the current profile value
        // unchanged.
        attributeMappings.toList().forEach { mapping ->
            val value = details.rawAttributes[mapping.mapping] ?: return@forEach
            // Reuses the profile attribute the closure matches for this mapping. If none exists,
            // it creates one for the mapping's prototype with an empty value, which is overwritten
            // just below.
            val attribute = user.profile.attributes.filter(XdLdapAuthModuleSyncCustomAttributesAttributeClosure4x1x1(mapping))
                .firstOrNull() ?: XdProfileAttribute.new(prototype = mapping.attributePrototype, value = "", profile = user.profile)
            attribute.value = value
        }
    }

    /**
     * Throws before anything is scheduled if a precondition fails. The Boolean comes from the
     * synchronizer.
     */
    override fun scheduleSynchronization(priority: Priority): Boolean {
        checkSyncConditions()
        return externalAttributesSynchronizer.schedule(this, priority)
    }

    /**
     * The checks run in order: read-only database, then disabled module, then missing bind user.
     * The first one that holds throws.
     */
    private fun checkSyncConditions() {
        if (isDatabaseReadonly()) {
            throw ServiceIsReadonlyException("LDAP synchronization skipped, database in read-only mode")
        }
        if (disabled) {
            throw IllegalStateException("LDAP synchronization skipped, LDAP Auth Module is disabled")
        }
        if (!useBindUser) {
            throw IllegalStateException("LDAP synchronization skipped, LDAP Auth Module use Dynamic Bind account")
        }
    }

    /**
     * Each stored detail is processed in its own new transaction through legacyTransactional, with
     * the token handed to the closure.
     */
    fun syncUserAttributes(cancellationToken: CancellationToken = CancellationToken.NOOP) {
        checkSyncConditions()

        getPersistedDetailsForSync().forEach { chunk ->
            chunk.forEach { persistedDetails ->
                legacyTransactional(isNew = true, block = XdLdapAuthModuleSyncUserAttributesClosure1x1x1(cancellationToken, this, persistedDetails))
            }
        }
    }

    /**
     * Selects the details whose closure-named link equals this module and splits them lazily into
     * lists of at most ten. The trace line receives the sequence itself, not a count.
     */
    private fun getPersistedDetailsForSync(): Sequence<List<XdLdapUserDetails>> {
        return XdLdapUserDetails.query(XdLdapAuthModuleGetPersistedDetailsForSyncPersistedDetailsClosure eq this)
            .asSequence().also {
                logger.trace(XdLdapAuthModuleGetPersistedDetailsForSyncClosure(it, this))
            }.chunked(10)
    }

    /**
     * When the directory returns null, the stored details, attributes and groups stay as they are,
     * but the info line is still written. The attribute and group steps read persistedDetails
     * after the DAO update.
     */
    internal fun syncSpecificUser(persistedDetails: XdLdapUserDetails) {
        logger.debug(XdLdapAuthModuleSyncSpecificUserClosure(persistedDetails))

        val externalDetails = fetchExternalUserDetails(persistedDetails.userId)
        if (externalDetails != null) {
            updatePersistedDetails(persistedDetails, externalDetails)
            syncCustomAttributes(persistedDetails)
            syncGroups(persistedDetails)
        }

        logger.info(XdLdapAuthModuleSyncSpecificUserClosure3(persistedDetails))
    }

    // Fetches the directory entry only; the password is never checked here
    private fun fetchExternalUserDetails(userId: String): LdapUserDetails? {
        val dummyCredentials =
            UsernamePasswordCredentials(userId, "dummy password", LoginContext.Basic(null), false)

        return getAuthenticationHandler().getExternalUserDetails(dummyCredentials)
    }

    /**
     * DataAccessException from the DAO update propagates to the calling transaction.
     */
    @Throws(DataAccessException::class)
    private fun updatePersistedDetails(xd: XdLdapUserDetails, item: LdapUserDetails) {
        daoContainer.jetPassUserDetailsDAO.updateEntity(xd, item)
    }

    /**
     * The entity type's stored name is "LdapAuthSetting". new passes the optional name and url to
     * the closure that initializes the entity.
     */
    companion object : XdUUIDObjectNaturalEntityType<XdLdapAuthModule>("LdapAuthSetting") {
        fun new(name: String? = null, url: String? = null): XdLdapAuthModule = new(XdLdapAuthModuleCompanionNewClosure(name, url))
        const val LDAPS_PROTOCOL = "ldaps://"
    }
}

/**
 * File-level bean delegates shared by every instance of the module. They are reached through the
 * Spring context instead of being stored on the entity.
 */
private val daoContainer by SpringUtils.bean<JetPassDAOContainer>()
private val sslContextFactory by SpringUtils.bean<SSLContextFactory>("hubSSLContextFactory")
private val ldapClientFactory by SpringUtils.bean<LdapClientFactory>()
private val jetPass by SpringUtils.bean<JetPassMainApp>()
/**
 * Internal, so other files in the same module can log through this logger.
 */
internal val logger = KotlinLogging.logger {}
private val externalAttributesSynchronizer by SpringUtils.bean<ExternalAttributesSynchronizer>()
