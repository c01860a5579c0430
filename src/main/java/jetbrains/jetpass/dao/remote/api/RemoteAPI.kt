/*
 * Mirrors a remote account service locally: one remote DAO per item type is registered in a
 * class-keyed store map and kept current by polling. create builds the DAOs from the accounts
 * client, wires the permission cache updater and runs init, and only then schedules the periodic
 * check. Each sync either pulls every store in full, or fetches the event delta, routes each event
 * to the store named by its target type and passes it to that store's listeners. After each sync
 * the permission cache updater uses the events to decide whether the permission cache must be
 * rebuilt. A user listener drops permanent tokens that the server reports as removed from the
 * validator's token cache.
 */
package jetbrains.jetpass.dao.remote.api

import java.util.concurrent.atomic.AtomicBoolean

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.api.dashboard.Dashboard
import jetbrains.jetpass.api.event.AggregationChange
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.event.PrimitiveChange
import jetbrains.jetpass.api.metrics.Metrics
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.api.settings.ImportSettings
import jetbrains.jetpass.api.settings.InternalSettings
import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.api.settings.PublicSettings
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.api.settings.ThrottlingSettings
import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.json.ClientCertificateAuthModuleJSON
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.json.ClientCertificateUserDetailsJSON
import jetbrains.jetpass.auth.module.core.rest.client.api.CoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails
import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails
import jetbrains.jetpass.auth.module.core.rest.client.json.CoreauthmoduleJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.EmailuserdetailsJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubAuthModule
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubUserDetails
import jetbrains.jetpass.auth.module.github.rest.client.json.GithubauthmoduleJSON
import jetbrains.jetpass.auth.module.github.rest.client.json.GithubdetailsJSON
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleAuthModule
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails
import jetbrains.jetpass.auth.module.google.rest.client.json.GoogleauthmoduleJSON
import jetbrains.jetpass.auth.module.google.rest.client.json.GoogledetailsJSON
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.auth.module.jba.rest.client.json.JbaauthmoduleJSON
import jetbrains.jetpass.auth.module.jba.rest.client.json.JbadetailsJSON
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraAuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiraauthmoduleJSON
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiradetailsJSON
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapAuthModule
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails
import jetbrains.jetpass.auth.module.ldap.rest.client.json.LdapauthmoduleJSON
import jetbrains.jetpass.auth.module.ldap.rest.client.json.LdapdetailsJSON
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.auth.module.oauth2.rest.client.json.Oauth2authmoduleJSON
import jetbrains.jetpass.auth.module.oauth2.rest.client.json.Oauth2detailsJSON
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails
import jetbrains.jetpass.auth.module.openid.rest.client.json.OpenidauthmoduleJSON
import jetbrains.jetpass.auth.module.openid.rest.client.json.OpeniddetailsJSON
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlAuthModule
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlUserDetails
import jetbrains.jetpass.auth.module.saml.rest.client.json.SamlAuthModuleJSON
import jetbrains.jetpass.auth.module.saml.rest.client.json.SamlUserDetailsJSON
import jetbrains.jetpass.client.accounts.BaseAccountsClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.resource.PermanentTokenCache
import jetbrains.jetpass.client.resource.RequestValidator
import jetbrains.jetpass.dao.api.API
import jetbrains.jetpass.dao.api.Listener
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionCacheImpl
import jetbrains.jetpass.dao.remote.HubAPI
import jetbrains.jetpass.dao.remote.api.authority.RemoteAuthModuleDAO
import jetbrains.jetpass.dao.remote.api.authority.RemoteProjectTeamDAO
import jetbrains.jetpass.dao.remote.api.authority.RemoteUserDAO
import jetbrains.jetpass.dao.remote.api.authority.RemoteUserDetailsDAO
import jetbrains.jetpass.dao.remote.api.authority.RemoteUserGroupDAO
import jetbrains.jetpass.dao.remote.api.dashboard.RemoteDashboardDAO
import jetbrains.jetpass.dao.remote.api.event.RemoteEventDAO
import jetbrains.jetpass.dao.remote.api.metrics.RemoteMetricsDAO
import jetbrains.jetpass.dao.remote.api.security.RemoteOrganizationDAO
import jetbrains.jetpass.dao.remote.api.security.RemoteOrganizationRoleDAO
import jetbrains.jetpass.dao.remote.api.security.RemotePermissionDAO
import jetbrains.jetpass.dao.remote.api.security.RemoteProjectDAO
import jetbrains.jetpass.dao.remote.api.security.RemoteProjectRoleDAO
import jetbrains.jetpass.dao.remote.api.security.RemoteResourceDAO
import jetbrains.jetpass.dao.remote.api.security.RemoteRoleDAO
import jetbrains.jetpass.dao.remote.api.settings.RemoteProfileAttributePrototypeDAO
import jetbrains.jetpass.dao.remote.api.settings.RemoteSettingsDAO
import jetbrains.jetpass.dao.remote.api.ssl.RemoteCertificateDAO
import jetbrains.jetpass.dao.remote.api.ssl.RemoteKeyStoreDAO
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID
import jetbrains.jetpass.dao.remote.api.widget.RemoteWidgetDAO
import jetbrains.jetpass.rest.dto.AuthmoduleJSON
import jetbrains.jetpass.rest.dto.BackupSettingsJSON
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.rest.dto.ImportSettingsJSON
import jetbrains.jetpass.rest.dto.InternalSettingsJSON
import jetbrains.jetpass.rest.dto.JabberSettingsJSON
import jetbrains.jetpass.rest.dto.LicenseJSON
import jetbrains.jetpass.rest.dto.PublicSettingsJSON
import jetbrains.jetpass.rest.dto.SettingsJSON
import jetbrains.jetpass.rest.dto.SmtpSettingsJSON
import jetbrains.jetpass.rest.dto.ThrottlingSettingsJSON

import mu.KLogging

/**
 * Implements both the store lookup used by the remote DAOs and the DAO-providing API. The primary
 * constructor only stores its arguments, so no DAO exists until one is assigned; syncInterval is
 * in milliseconds because sync compares it with System.currentTimeMillis.
 */
open class RemoteAPI protected constructor(
    val client: BaseAccountsClient,
    val requestValidator: RequestValidator,
    private val syncInterval: Long
) : RemoteItemStoreContainer, API {

    /**
     * Listeners told when a DAO requests a field it does not hold. They are called in insertion
     * order, and the same listener can be added twice.
     */
    private val fieldFetchListeners = ArrayList<FieldFetchListener>(1)
    /**
     * Maps each item interface class to the store that serves it. Several keys can share one DAO
     * (all settings subtypes map to settingsDAO), so code that iterates the values must
     * deduplicate.
     */
    private val remoteItemStores = hashMapOf<Class<*>, RemoteItemStore<*>>()
    /**
     * Assigned only in create. sync and outOfSync both use it, so neither may run before it is
     * set.
     */
    private lateinit var permissionCacheUpdater: PermissionCacheUpdater
    /**
     * Wall-clock milliseconds at which the last completed sync started, or NEVER. Volatile because
     * sync reads it before taking the lock.
     */
    @Volatile
    private var lastSyncMoment = NEVER
    /**
     * Becomes true after the first full sync and is never reset in this class. While it is false,
     * every sync is a full one.
     */
    private val allSynced = AtomicBoolean(false)

    /**
     * Task handed to the executor. A failing run is logged at error level instead of being thrown
     * to the executor.
     */
    val syncChecker = Runnable {
        try {
            syncCheck()
        } catch (ex: RuntimeException) {
            when {
                logger.isErrorEnabled -> logger.error("Synchronization failed", ex)
            }
        }
    }

    /**
     * With a non-null executor, this form schedules syncChecker at syncInterval as soon as
     * construction ends. With null it behaves like the primary constructor.
     */
    protected constructor(
        client: BaseAccountsClient,
        requestValidator: RequestValidator,
        syncInterval: Long,
        executor: ScheduledExecutor?
    ) : this(client, requestValidator, syncInterval) {
        if (executor != null) {
            executor.scheduleAtFixedRate(syncChecker, syncInterval)
        }
    }

    /**
     * Each DAO is held in a lateinit backing field with a public getter and a protected setter.
     * Reading one before create assigns it throws UninitializedPropertyAccessException, which is
     * why every assignment in create comes before init.
     */
    private lateinit var myEventDAO: RemoteEventDAO
    override var eventDAO: RemoteEventDAO
        get() = myEventDAO
        protected set(value) {
            myEventDAO = value
        }
    private lateinit var myServiceDAO: RemoteServiceDAO
    override var serviceDAO: RemoteServiceDAO
        get() = myServiceDAO
        protected set(value) {
            myServiceDAO = value
        }
    private lateinit var myResourceDAO: RemoteResourceDAO
    override var resourceDAO: RemoteResourceDAO
        get() = myResourceDAO
        protected set(value) {
            myResourceDAO = value
        }
    private lateinit var myProjectRoleDAO: RemoteProjectRoleDAO
    override var projectRoleDAO: RemoteProjectRoleDAO
        get() = myProjectRoleDAO
        protected set(value) {
            myProjectRoleDAO = value
        }
    private lateinit var myOrganizationRoleDAO: RemoteOrganizationRoleDAO
    override var organizationRoleDAO: RemoteOrganizationRoleDAO
        get() = myOrganizationRoleDAO
        protected set(value) {
            myOrganizationRoleDAO = value
        }
    private lateinit var myPermissionDAO: RemotePermissionDAO
    override var permissionDAO: RemotePermissionDAO
        get() = myPermissionDAO
        protected set(value) {
            myPermissionDAO = value
        }
    private lateinit var myRoleDAO: RemoteRoleDAO
    override var roleDAO: RemoteRoleDAO
        get() = myRoleDAO
        protected set(value) {
            myRoleDAO = value
        }
    private lateinit var myProjectDAO: RemoteProjectDAO
    override var projectDAO: RemoteProjectDAO
        get() = myProjectDAO
        protected set(value) {
            myProjectDAO = value
        }
    /**
     * init registers permanentTokenCacheUpdater on this DAO, so token invalidation follows the
     * user DAO's listener events.
     */
    private lateinit var myUserDAO: RemoteUserDAO
    override var userDAO: RemoteUserDAO
        get() = myUserDAO
        protected set(value) {
            myUserDAO = value
        }
    private lateinit var myUserGroupDAO: RemoteUserGroupDAO
    override var userGroupDAO: RemoteUserGroupDAO
        get() = myUserGroupDAO
        protected set(value) {
            myUserGroupDAO = value
        }
    /**
     * Shared by all UserDetails subtypes: each details DTO class gets its own accessor in this
     * DAO's map.
     */
    private lateinit var myUserDetailsDAO: RemoteUserDetailsDAO
    override var userDetailsDAO: RemoteUserDetailsDAO
        get() = myUserDetailsDAO
        protected set(value) {
            myUserDetailsDAO = value
        }
    /**
     * Shared in the same way by all AuthModule subtypes, keyed by their DTO classes.
     */
    private lateinit var myAuthModuleDAO: RemoteAuthModuleDAO
    override var authModuleDAO: RemoteAuthModuleDAO
        get() = myAuthModuleDAO
        protected set(value) {
            myAuthModuleDAO = value
        }
    /**
     * Serves the base settings type and every settings subtype registered in init.
     */
    private lateinit var mySettingsDAO: RemoteSettingsDAO
    override var settingsDAO: RemoteSettingsDAO
        get() = mySettingsDAO
        protected set(value) {
            mySettingsDAO = value
        }
    private lateinit var myOrganizationDAO: RemoteOrganizationDAO
    override var organizationDAO: RemoteOrganizationDAO
        get() = myOrganizationDAO
        protected set(value) {
            myOrganizationDAO = value
        }
    private lateinit var myKeyStoreDAO: RemoteKeyStoreDAO
    override var keyStoreDAO: RemoteKeyStoreDAO
        get() = myKeyStoreDAO
        protected set(value) {
            myKeyStoreDAO = value
        }
    private lateinit var myCertificateDAO: RemoteCertificateDAO
    override var certificateDAO: RemoteCertificateDAO
        get() = myCertificateDAO
        protected set(value) {
            myCertificateDAO = value
        }
    private lateinit var myMetricsDAO: RemoteMetricsDAO
    override var metricsDAO: RemoteMetricsDAO
        get() = myMetricsDAO
        protected set(value) {
            myMetricsDAO = value
        }
    private lateinit var myWidgetDAO: RemoteWidgetDAO
    override var widgetDAO: RemoteWidgetDAO
        get() = myWidgetDAO
        protected set(value) {
            myWidgetDAO = value
        }
    private lateinit var myProjectTeamDAO: RemoteProjectTeamDAO
    override var projectTeamDAO: RemoteProjectTeamDAO
        get() = myProjectTeamDAO
        protected set(value) {
            myProjectTeamDAO = value
        }
    private lateinit var myDashboardDAO: RemoteDashboardDAO
    override var dashboardDAO: RemoteDashboardDAO
        get() = myDashboardDAO
        protected set(value) {
            myDashboardDAO = value
        }
    private lateinit var myProfileAttributePrototypeDAO: RemoteProfileAttributePrototypeDAO
    override var profileAttributePrototypeDAO: RemoteProfileAttributePrototypeDAO
        get() = myProfileAttributePrototypeDAO
        protected set(value) {
            myProfileAttributePrototypeDAO = value
        }

    /**
     * Delegates to the updater built in create. Reading it earlier throws, because the updater is
     * lateinit.
     */
    val permissionCache: PermissionCache
        get() = permissionCacheUpdater.permissionCache

    /**
     * Drops permanent tokens from the validator's cache when events show them removed from a user.
     * Creations are ignored; only removals and updates are examined.
     */
    private val permanentTokenCacheUpdater = object : Listener<User> {

        // Both names are derived from the getters: getPermanentTokens becomes "permanentTokens"
        // and getId becomes "id", matching event field names.
        private val PERMANENT_TOKENS_NAME = User::getPermanentTokens.name.removePrefix("get").decapitalize()
        private val ID_NAME = User::getId.name.removePrefix("get").decapitalize()

        override fun added(added: jetbrains.jetpass.api.event.Event) {}

        override fun removed(removed: jetbrains.jetpass.api.event.Event) {
            invalidate(removed)
        }

        override fun updated(updated: jetbrains.jetpass.api.event.Event) {
            invalidate(updated)
        }

        // A change to permanentTokens that is an aggregation is examined child by child. Each
        // primitive change of "id" whose new value is null counts as a removal, and its old value
        // is invalidated. Example: id "t1" -> null invalidates "t1", while null -> "t2" is
        // skipped. Non-aggregation changes to the field are ignored.
        private fun invalidate(event: jetbrains.jetpass.api.event.Event) {
            for (c in event.changes) {
                if (c.fieldName != PERMANENT_TOKENS_NAME) continue
                (c as? AggregationChange)?.childChanges
                    ?.filterIsInstance<PrimitiveChange>()
                    ?.filter { it.fieldName == ID_NAME && it.newValue == null }
                    ?.mapNotNull { it.oldValue }
                    ?.forEach { requestValidator.permanentTokenCache.invalidate(it) }
            }
        }
    }

    /**
     * Registers every DAO and typed accessor in remoteItemStores, then initializes the accessors.
     * It must run after all DAOs are assigned and before any sync.
     */
    private fun init() {
        userDAO.addListener(permanentTokenCacheUpdater)
        // The number only sets initial capacity; the list holds one accessor per registration
        // below.
        val accessors = ArrayList<RemoteItemAccessor<*, *>>(50)
        accessors.add(initRemoteItemStore(eventDAO))
        accessors.add(initRemoteItemStore(serviceDAO, Partial.Service.DEFAULT_ROLES().name))
        // The settings, user details and auth module DAOs are each registered before their
        // subtypes, because the subtype helpers fill the DAO's map but never call setRemoteAPI or
        // setItemAccessor.
        accessors.add(initRemoteItemStore(settingsDAO))

        // Each line maps a settings interface to settingsDAO and the interface's DTO class to a
        // new accessor.
        accessors.add(initSettingsRemoteItemStore<LicenseSettings, LicenseJSON>())
        accessors.add(initSettingsRemoteItemStore<PublicSettings, PublicSettingsJSON>())
        accessors.add(initSettingsRemoteItemStore<InternalSettings, InternalSettingsJSON>())
        accessors.add(initSettingsRemoteItemStore<SMTPSettings, SmtpSettingsJSON>())
        accessors.add(initSettingsRemoteItemStore<JabberSettings, JabberSettingsJSON>())
        accessors.add(initSettingsRemoteItemStore<BackupSettings, BackupSettingsJSON>())
        accessors.add(initSettingsRemoteItemStore<ImportSettings, ImportSettingsJSON>())
        accessors.add(initSettingsRemoteItemStore<ThrottlingSettings, ThrottlingSettingsJSON>())

        accessors.add(initRemoteItemStore(metricsDAO))
        accessors.add(initRemoteItemStore(keyStoreDAO))
        accessors.add(initRemoteItemStore(certificateDAO))
        accessors.add(initRemoteItemStore(resourceDAO))
        accessors.add(initRemoteItemStore(projectRoleDAO))
        accessors.add(initRemoteItemStore(permissionDAO))
        accessors.add(initRemoteItemStore(roleDAO))
        accessors.add(initRemoteItemStore(projectDAO))
        accessors.add(initRemoteItemStore(userDAO))
        accessors.add(initRemoteItemStore(userGroupDAO))
        accessors.add(initRemoteItemStore(widgetDAO))
        accessors.add(initRemoteItemStore(dashboardDAO))
        accessors.add(initRemoteItemStore(projectTeamDAO))
        accessors.add(initRemoteItemStore(organizationDAO))
        accessors.add(initRemoteItemStore(organizationRoleDAO))
        accessors.add(initRemoteItemStore(profileAttributePrototypeDAO))
        accessors.add(initRemoteItemStore(userDetailsDAO))

        // Details subtypes are keyed by DTO class in userDetailsDAO, and each interface maps to
        // that shared DAO.
        accessors.add(initUserDetailsRemoteItemStore<LdapUserDetails, LdapdetailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<JiraUserDetails, JiradetailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<OpenIDUserDetails, OpeniddetailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<OAuth2UserDetails, Oauth2detailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<JBAUserDetails, JbadetailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<LoginUserDetails, LoginuserdetailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<EmailUserDetails, EmailuserdetailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<GithubUserDetails, GithubdetailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<GoogleUserDetails, GoogledetailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<ClientCertificateUserDetails, ClientCertificateUserDetailsJSON>())
        accessors.add(initUserDetailsRemoteItemStore<SamlUserDetails, SamlUserDetailsJSON>())

        accessors.add(initRemoteItemStore(authModuleDAO))

        // Auth module subtypes follow the same pattern under authModuleDAO.
        accessors.add(initAuthModulesRemoteItemStore<LdapAuthModule, LdapauthmoduleJSON>())
        accessors.add(initAuthModulesRemoteItemStore<JiraAuthModule, JiraauthmoduleJSON>())
        accessors.add(initAuthModulesRemoteItemStore<OpenIDAuthModule, OpenidauthmoduleJSON>())
        accessors.add(initAuthModulesRemoteItemStore<OAuth2AuthModule, Oauth2authmoduleJSON>())
        accessors.add(initAuthModulesRemoteItemStore<JBAAuthModule, JbaauthmoduleJSON>())
        accessors.add(initAuthModulesRemoteItemStore<CoreAuthModule, CoreauthmoduleJSON>())
        accessors.add(initAuthModulesRemoteItemStore<GithubAuthModule, GithubauthmoduleJSON>())
        accessors.add(initAuthModulesRemoteItemStore<GoogleAuthModule, GoogleauthmoduleJSON>())
        accessors.add(initAuthModulesRemoteItemStore<ClientCertificateAuthModule, ClientCertificateAuthModuleJSON>())
        accessors.add(initAuthModulesRemoteItemStore<SamlAuthModule, SamlAuthModuleJSON>())

        // Accessors are initialized only after every store is in remoteItemStores, so each init
        // runs with the complete map.
        for (accessor in accessors) {
            accessor.init()
        }
        // The event DAO is initialized last, after all accessors.
        eventDAO.init()
    }

    private inline fun <reified I : IdItem, J : I> initRemoteItemStore(
        remoteDAO: RemoteDAO<I, J, *>,
        vararg fieldWrapExclusions: String
    ): RemoteItemAccessor<I, J> {
        val type = I::class.java
        // A second registration for the same class replaces the first.
        remoteItemStores.put(type, remoteDAO)
        remoteDAO.setRemoteAPI(this)
        val itemAccessor = RemoteItemAccessor<I, J>(type, this, *fieldWrapExclusions)
        remoteDAO.setItemAccessor(itemAccessor)
        return itemAccessor
    }

    // Settings subtypes share the settings DAO; the accessor is looked up by its DTO class
    private inline fun <reified I : Settings, reified J : I> initSettingsRemoteItemStore(): RemoteItemAccessor<I, J> {
        val type = I::class.java
        val dtoType = J::class.java
        // The interface class maps to the shared settingsDAO, so a lookup by any settings subtype
        // reaches the same store.
        remoteItemStores.put(type, settingsDAO)
        val itemAccessor = RemoteItemAccessor<I, J>(type, this)
        // Unchecked cast: J is only known to be a subtype of I, so the map's key type is asserted,
        // not checked.
        settingsDAO.settingsItemAccessor.put(dtoType as Class<out SettingsJSON>, itemAccessor)
        return itemAccessor
    }

    /**
     * Registers the subtype interface with userDetailsDAO and puts the new accessor under its DTO
     * class.
     */
    private inline fun <reified I : UserDetails, reified J : I> initUserDetailsRemoteItemStore(): RemoteItemAccessor<I, J> {
        val type = I::class.java
        val dtoType = J::class.java
        val itemAccessor = RemoteItemAccessor<I, J>(type, this)
        userDetailsDAO.detailsRemoteItemAccessor.put(dtoType as Class<out DetailsJSON>, itemAccessor)
        remoteItemStores.put(type, userDetailsDAO)
        return itemAccessor
    }

    /**
     * The same registration for auth module subtypes under authModuleDAO.
     */
    private inline fun <reified I : AuthModule, reified J : I> initAuthModulesRemoteItemStore(): RemoteItemAccessor<I, J> {
        val type = I::class.java
        val dtoType = J::class.java
        val itemAccessor = RemoteItemAccessor<I, J>(type, this)
        authModuleDAO.authModuleItemAccessor.put(dtoType as Class<out AuthmoduleJSON>, itemAccessor)
        remoteItemStores.put(type, authModuleDAO)
        return itemAccessor
    }

    /**
     * Looks up the exact class only, so a subclass or an unregistered interface yields null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <I : IdItem> getRemoteDataStore(type: Class<I>): RemoteItemStore<I>? {
        return remoteItemStores[type] as RemoteItemStore<I>?
    }

    /**
     * Looks up by simple class name, the form that event target types use. It scans every key, so
     * cost grows with the number of registered types. An unknown name returns null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <I : IdItem> getRemoteDataStore(type: String): RemoteItemStore<I>? {
        for (clz in remoteItemStores.keys) {
            if (clz.simpleName == type) return remoteItemStores[clz] as RemoteItemStore<I>
        }
        return null
    }

    /**
     * Forces a delta sync now, or a full sync if none has completed yet.
     */
    fun syncNow() = sync(SyncState.NOW)

    /**
     * Syncs only if syncInterval has passed since the last sync. The executor calls this through
     * syncChecker.
     */
    fun syncCheck() = sync(SyncState.CHECK)

    /**
     * Always pulls every store in full, even after earlier syncs.
     */
    fun resyncAll() = sync(SyncState.RESET)

    /**
     * Makes the next syncCheck run regardless of the interval. The permission cache is marked
     * dirty only if an update is already pending.
     */
    fun outOfSync() {
        lastSyncMoment = NEVER
        permissionCacheUpdater.invalidate()
    }

    /**
     * Takes one of three paths. A CHECK within the interval returns at once. Otherwise, under the
     * lock, a non-RESET request after a full sync applies the event delta, and any other request
     * pulls all stores. Permission cache work happens after the lock is released.
     */
    private fun sync(state: SyncState) {
        val syncStart = System.currentTimeMillis()
        // Fast path outside the lock. Example: syncInterval 60000, lastSyncMoment 1000000 and
        // syncStart 1050000 give 1000000 >= 990000, so nothing happens. NEVER (-1) fails this test
        // for any current time.
        if (state == SyncState.CHECK && lastSyncMoment >= syncStart - syncInterval) {
            return
        }
        // The same test is repeated under the lock, because another thread may have synced between
        // the fast path and acquiring the lock. In that case no events are returned.
        val newEvents = synchronized(this) {
            when {
                state == SyncState.CHECK && syncStart <= lastSyncMoment + syncInterval -> emptyList<Event>()
                state != SyncState.RESET && allSynced.get() -> {
                    // The sync moment is recorded only after the delta has been fetched, so if
                    // syncDelta throws, the next check retries.
                    val syncDelta = eventDAO.syncDelta()
                    lastSyncMoment = syncStart
                    for (event in syncDelta) {
                        val store = getRemoteDataStore<IdItem>(event.getTargetType())
                        // An event whose type has no registered store is logged and skipped here.
                        // It still reaches notifyDAOListeners, which skips it too, and it is still
                        // returned for the permission check.
                        if (store == null) {
                            logger.warn {
                                "Related data store for the event is not found. The event will be skipped:\n" + getEventPresentation(event)
                            }
                            continue
                        }
                        // Every event is applied to its store before any listener is notified, so
                        // listeners see stores with the whole delta applied.
                        store.newEvent(event)
                    }
                    notifyDAOListeners(syncDelta)
                    syncDelta
                }
                else -> {
                    // distinct() ensures a DAO registered under several classes syncs only once.
                    for (store in remoteItemStores.values.distinct()) {
                        store.sync()
                    }
                    // Set only after every store has synced, so if one store throws, the next sync
                    // is again a full one.
                    allSynced.set(true)
                    // A full sync always schedules a permission cache rebuild, which afterSync
                    // then performs.
                    permissionCacheUpdater.requirePermissionCacheUpdate()
                    lastSyncMoment = syncStart
                    emptyList<Event>()
                }
            }
        }
        // Runs outside the lock and reads allSynced again. After a full sync it rebuilds the
        // cache; after a delta it checks the returned events.
        permissionCacheUpdater.afterSync(allSynced.get(), newEvents)
    }

    /**
     * Builds a tab-indented, multi-line description of the target, author and timestamp for the
     * skip warning.
     */
    private fun getEventPresentation(event: jetbrains.jetpass.api.event.Event): String {
        val sb = StringBuilder()
        sb.append("\t").append("Target: ").append(event.getTargetType()).append(" ").append(event.getTargetPresentation()).append("\n")
        sb.append("\t").append("Author: ").append(event.getAuthorType()).append(" ").append(event.getAuthorPresentation()).append("\n")
        sb.append("\t").append("Timestamp: ").append(event.getTimestamp()).append("\n")
        return sb.toString()
    }

    /**
     * Calls added, updated or removed on each listener of each event's store, according to the
     * event's type. Stores that are not ObservableDAO are passed over.
     */
    private fun notifyDAOListeners(newEvents: Iterable<jetbrains.jetpass.api.event.Event>) {
        for (event in newEvents) {
            val remoteDataStore = getRemoteDataStore<IdItem>(event.getTargetType()) ?: continue
            if (remoteDataStore is ObservableDAO<*>) {
                for (listener in remoteDataStore.listeners) {
                    // Parsed once per listener. An unknown type throws outside the try, which ends
                    // notification and leaves sync, and syncChecker then logs it. The error arises
                    // only when the store has listeners.
                    val eventType = Event.Type.fromString(event.getType())
                        ?: throw IllegalArgumentException("Unknown event type: " + event.getType())
                    // A failing listener is logged, and the remaining listeners and events still
                    // run.
                    try {
                        when (eventType) {
                            Event.Type.CREATE -> listener.added(event)
                            Event.Type.UPDATE -> listener.updated(event)
                            Event.Type.REMOVE -> listener.removed(event)
                            else -> {}
                        }
                    } catch (t: RuntimeException) {
                        if (logger.isErrorEnabled) {
                            logger.error("Remote DAO listener failed to process event", t)
                        }
                    }
                }
            }
        }
    }

    fun addFieldFetchListener(listener: FieldFetchListener) {
        fieldFetchListeners.add(listener)
    }

    fun removeFieldFetchListener(listener: FieldFetchListener) {
        fieldFetchListeners.remove(listener)
    }

    /**
     * Notifies every field fetch listener, passing the packed id in string form.
     */
    fun fireFieldFetchRequested(dao: RemoteDAO<*, *, *>, id: PackedID, fieldName: String) {
        for (l in fieldFetchListeners) {
            l.fetchRequested(dao, id.toString(), fieldName)
        }
    }

    companion object : KLogging() {
        /**
         * Sentinel older than any real timestamp. outOfSync resets lastSyncMoment to it so the
         * next check is not skipped.
         */
        private val NEVER = -1L

        /**
         * Builds a fully wired instance. Order matters: the DAOs are assigned first, then the
         * permission cache updater, then init runs, and only then is the check scheduled.
         */
        @JvmStatic
        fun create(accountsClient: BaseAccountsClient, config: RemoteApiConfig): RemoteAPI {
            // A validator from config is used as given. Otherwise one is built over the same
            // client with a cached permanent token cache.
            val validator = config.requestValidator
                ?: RequestValidator(accountsClient, PermanentTokenCache.Builder.cached(accountsClient))
            // The sync check is scheduled only after init below, because syncCheck reads DAOs and
            // permissionCacheUpdater that are assigned only below.
            val remoteAPI = RemoteAPI(accountsClient, validator, config.syncInterval)
            // The client's OAuth validator becomes this instance's validator, so its token cache
            // is the same one permanentTokenCacheUpdater invalidates.
            accountsClient.oAuthRequestValidator = remoteAPI.requestValidator
            // Each DAO wraps the matching sub-client of the accounts client.
            remoteAPI.serviceDAO = RemoteServiceDAO(accountsClient.serviceClient)
            remoteAPI.settingsDAO = RemoteSettingsDAO(accountsClient.settingsClient)
            remoteAPI.eventDAO = RemoteEventDAO(accountsClient.eventClient)
            remoteAPI.keyStoreDAO = RemoteKeyStoreDAO(accountsClient.storeClient)
            remoteAPI.certificateDAO = RemoteCertificateDAO(accountsClient.certificateClient)
            remoteAPI.metricsDAO = RemoteMetricsDAO(accountsClient.metricsClient)
            remoteAPI.resourceDAO = RemoteResourceDAO(accountsClient.resourceClient)
            remoteAPI.projectRoleDAO = RemoteProjectRoleDAO(accountsClient.projectRoleClient)
            remoteAPI.permissionDAO = RemotePermissionDAO(accountsClient.permissionClient)
            remoteAPI.roleDAO = RemoteRoleDAO(accountsClient.roleClient)
            remoteAPI.projectDAO = RemoteProjectDAO(accountsClient.projectClient)
            remoteAPI.userDAO = RemoteUserDAO(accountsClient.userClient)
            remoteAPI.userGroupDAO = RemoteUserGroupDAO(accountsClient.userGroupClient)
            remoteAPI.userDetailsDAO = RemoteUserDetailsDAO(accountsClient.userDetailClient)
            remoteAPI.authModuleDAO = RemoteAuthModuleDAO(accountsClient.authModuleClient)
            remoteAPI.widgetDAO = RemoteWidgetDAO(accountsClient.widgetClient)
            remoteAPI.dashboardDAO = RemoteDashboardDAO(accountsClient.dashboardClient)
            remoteAPI.projectTeamDAO = RemoteProjectTeamDAO(accountsClient.projectTeamClient)
            remoteAPI.organizationDAO = RemoteOrganizationDAO(accountsClient.organizationClient)
            remoteAPI.organizationRoleDAO = RemoteOrganizationRoleDAO(accountsClient.organizationRoleClient)
            remoteAPI.profileAttributePrototypeDAO =
                RemoteProfileAttributePrototypeDAO(accountsClient.profileAttributePrototypeClient)
            val projectDAO = remoteAPI.projectDAO
            val userGroupDAO = remoteAPI.userGroupDAO
            val projectTeamDAO = remoteAPI.projectTeamDAO
            val userDAO = remoteAPI.userDAO
            val serviceDAO = remoteAPI.serviceDAO
            val resourceDAO = remoteAPI.resourceDAO
            val permissionDAO = remoteAPI.permissionDAO
            val organizationDAO = remoteAPI.organizationDAO
            // The permission cache reads from the DAOs built above, so it sees the same data that
            // the syncs refresh.
            remoteAPI.permissionCacheUpdater = PermissionCacheUpdater(
                PermissionCacheImpl(
                    userDAO, userGroupDAO, projectTeamDAO, serviceDAO,
                    projectDAO, organizationDAO, resourceDAO, permissionDAO, null, null
                )
            )
            remoteAPI.init()
            config.executor?.scheduleAtFixedRate(remoteAPI.syncChecker, config.syncInterval)
            return remoteAPI
        }

        /**
         * Overloads for Java callers. With no validator in the config, the other create builds the
         * default one.
         */
        @JvmOverloads
        fun create(
            accountsClient: BaseAccountsClient,
            syncInterval: Long = HubAPI.DEFAULT_SYNC_INTERVAL,
            executor: ScheduledExecutor? = null
        ): RemoteAPI {
            return create(accountsClient, RemoteApiConfig(syncInterval, executor, null))
        }
    }

    /**
     * RESET pulls every store in full. NOW applies the delta once a full sync has happened, and
     * otherwise syncs in full. CHECK behaves like NOW but is skipped within syncInterval.
     */
    private enum class SyncState {
        RESET,
        NOW,
        CHECK
    }

    /**
     * Tracks whether synced events require a rebuild of the permission cache, and triggers the
     * rebuild after a sync once a full sync has happened.
     */
    private class PermissionCacheUpdater(val permissionCache: PermissionCache) {
        /**
         * Set by affecting events or by full syncs, and cleared only when afterSync rebuilds.
         * Volatile because it is read and written outside any shared lock.
         */
        @Volatile
        private var updateRequired = false

        /**
         * Simple names of the types whose creation or removal affects permissions, compared
         * against event target types.
         */
        private val permissionCacheAffectingTypes = hashSetOf(
            User::class.java.simpleName,
            UserGroup::class.java.simpleName,
            ProjectTeam::class.java.simpleName,
            Role::class.java.simpleName,
            Permission::class.java.simpleName,
            Project::class.java.simpleName,
            Organization::class.java.simpleName
        )

        // Entries have the form "<TargetType>.<fieldName>"
        private val permissionCacheAffectingFields = hashSetOf(
            field<User>("projectRoles"),
            field<User>("organizationRoles"),
            field<User>("groups"),
            field<User>("teams"),
            field<UserGroup>("projectRoles"),
            field<UserGroup>("organizationRoles"),
            field<UserGroup>("requiredTwoFactorAuthentication"),
            field<UserGroup>("teams"),
            field<UserGroup>("parent"),
            field<ProjectTeam>("projectRoles"),
            field<Role>("permissions"),
            field<Permission>("global"),
            field<LicenseSettings>("licenseKey"),
            field<LicenseSettings>("licenseName"),
            field<Organization>("projects")
        )

        /**
         * Every event is examined, so each user named in an affecting event has its handle dropped,
         * also when an update is already pending.
         */
        fun checkIfEventAffectsPermissionCache(events: Iterable<Event>) {
            if (events.count(::isPermissionsCacheAffected) > 0) {
                updateRequired = true
            }
        }

        /**
         * CREATE and REMOVE count if the target type is in the type set. UPDATE counts if any
         * changed field, written as "Type.field", is in the field set; a User update changing
         * "groups" gives "User.groups", which matches. Other or unknown event types count as
         * false.
         */
        private fun isPermissionsCacheAffected(event: Event): Boolean {
            return when (Event.Type.fromString(event.getType())) {
                Event.Type.CREATE, Event.Type.REMOVE -> permissionCacheAffectingTypes.contains(event.getTargetType())
                Event.Type.UPDATE -> event.changes.any {
                    permissionCacheAffectingFields.contains("${event.getTargetType()}.${it.fieldName}")
                }
                else -> false
            }.also {
                // For an affecting User event, that user's handle in the cache is dropped at once,
                // apart from any full rebuild.
                if (it && event.getTargetType() == User::class.java.simpleName) {
                    permissionCache.invalidateUserHandle(event.getTargetId())
                }
            }
        }

        /**
         * Called after a full sync so that the next afterSync rebuilds the cache.
         */
        fun requirePermissionCacheUpdate() {
            updateRequired = true
        }

        /**
         * Marks the cache dirty only when an update is pending, and leaves the flag set.
         */
        fun invalidate() {
            if (updateRequired) {
                permissionCache.setDirty()
            }
        }

        /**
         * Examines the events first so the flag reflects them. Once a full sync has happened, a
         * pending update clears the flag, marks the cache dirty and rebuilds it through init.
         * Before that, the cache is only marked dirty when an update is pending.
         */
        fun afterSync(allSynced: Boolean, events: Iterable<Event>) {
            checkIfEventAffectsPermissionCache(events)
            if (allSynced) {
                if (updateRequired) {
                    updateRequired = false
                    permissionCache.setDirty()
                    permissionCache.init()
                }
            } else {
                invalidate()
            }
        }

        /**
         * Builds the "Type.field" key used by the field set; for example, field<User>("groups")
         * gives "User.groups".
         */
        private inline fun <reified T> field(fieldName: String): String {
            return "${T::class.java.simpleName}.$fieldName"
        }
    }
}
