package jetbrains.youtrack.imports.api

import jetbrains.charisma.persistent.defaultProjectTemplate
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.user.PasswordGenerator
import jetbrains.youtrack.imports.misc.findUniqueName
import jetbrains.youtrack.imports.misc.unforbidProjectKey
import jetbrains.youtrack.imports.persistence.ImportContext
import jetbrains.youtrack.imports.persistence.XdImportedUserData
import jetbrains.youtrack.imports.persistence.getCurrentIntegration
import jetbrains.youtrack.imports.persistence.findByExternalIdForIntegration
import jetbrains.youtrack.imports.persistence.getExternalIdForIntegration
import jetbrains.youtrack.imports.persistence.ringImporter
import jetbrains.youtrack.imports.persistence.setExternalIdForIntegration
import jetbrains.youtrack.imports.runtime.logger
import jetbrains.youtrack.imports.runtime.pluginUsageValueInc
import jetbrains.youtrack.persistent.UserDataFactory
import jetbrains.youtrack.persistent.XdDeletedUser
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.persistent.XdUserData
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.scripts.persistent.scriptingContextHolder
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import org.apache.commons.codec.digest.DigestUtils

/**
 * Methods to find or create projects, users and user groups while importing.
 */

private const val INACCURACY = 100

/**
 * Finds user by email or login and creates a new one if user is not found.
 * The user is banned when [banned] is true; an existing ban is never lifted. When not found, new user
 * is registered and exported to Hub.
 *
 * @param login user login. Logins shorter than 3 characters are extended with a hash suffix.
 * @param email user email. Used together with the login to look the user up.
 * @param displayName becomes the full name of a created user; the login is used when it is blank.
 * @param banned true if the user should be banned, false otherwise.
 * @param userDataFactory when null, the deleted user is returned; otherwise it is called when a user is created
 * to provide the user data of the new user
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdUser.Companion.findOrCreate(login: String, email: String?, displayName: String?, banned: Boolean, userDataFactory: UserDataFactory?): XdUser {
    logger.trace { "User lookup: login='$login', email='$email', displayName='$displayName'" }

    if (userDataFactory == null) {
        logger.debug { "No UserData factory provided to find or create user '$login', will use DeletedUser" }
        return XdDeletedUser.get()
    }

    // Logins shorter than 3 characters get an underscore and the first 5 hex digits of their MD5
    // appended, so "ab" becomes "ab_" plus five hex characters; longer logins are kept as is.
    val userId = login.takeIf { it.length >= 3 } ?: "${login}_${DigestUtils.md5Hex(login).substring(0, 5)}"
    val fixedLogin = LoginUtils.fix(userId)!!

    val findQuery = if (email != null) {
        // With an email, a user matching either the email or the fixed login is reused, so the
        // first match may be a different account that shares only the login.
        XdUser.filter { (it.email eq email).or(it.login eq fixedLogin) }
    } else {
        XdUser.filter { it.login eq fixedLogin }
    }
    val user = findQuery.firstOrNull() ?: findOrCreateAndImport(findQuery, login, email, displayName, fixedLogin, userDataFactory)

    val oldBanned = user.banned
    // Banning is one-way: an already banned user stays banned even when banned is false.
    user.banned = oldBanned || banned
    if (oldBanned != user.banned) {
        logger.info { "Marking user '$login' as banned" }
    }

    return user
}

private fun XdUser.Companion.findOrCreateAndImport(
        findQuery: XdQuery<XdUser>, login: String, email: String?, displayName: String?, fixedLogin: String, userDataFactory: UserDataFactory
): XdUser {
    logger.info { "Creating user: login='$login', email='$email', displayName='$displayName'" }
    // Flushes pending changes before findOrNew so the query runs against up-to-date state.
    flush()
    val user = XdUser.findOrNew(findQuery) {
        this.login = fixedLogin
        this.email = email
        this.fullName = if (displayName.isNullOrBlank()) login else displayName
        PasswordGenerator.generateFor(this)
    }
    // Registration, user data and Hub export happen only for a user created here; a user found at
    // this point is returned unchanged.
    if (user.isNew) {
        user.register()
        val externalUserData: XdUserData? = userDataFactory.createUserData()?.apply { this.user = user }
        // The Hub external id prefers the imported user data id, then the user data login, then
        // the raw login passed in (not the fixed one).
        val externalUserId = (externalUserData as? XdImportedUserData)?.id
                ?: externalUserData?.login
                ?: login
        logger.info { "Sending '$login' user with external id $externalUserId to Hub" }
        sendToHub(user, externalUserId)
        pluginUsageValueInc("usersCreated")
    }
    logger.info { "Successfully created user '$login'" }
    return user
}

// Waits between user exports, adapting the pause to how long Hub took to receive the previous user
private fun sendToHub(user: XdUser, externalUserId: String): XdUser {
    // Assumes the scripting context is an ImportContext; any other context fails this cast.
    val context = scriptingContextHolder.get() as ImportContext
    val hsv = context.hubSyncVariables
    // Time since the previous export finished counts toward the required pause, so only the
    // remainder of adaptiveIncrease is slept; e.g. adaptiveIncrease 800 after 300 ms idle gives
    // 500.
    val currentPauseDuration = System.currentTimeMillis() - hsv.lastUserExportEnd
    val timeToWait = maxOf(0L, hsv.adaptiveIncrease - currentPauseDuration)
    if (timeToWait > 0) {
        logger.debug { "Will wait another $timeToWait millis before exporting a user. Has already been waiting for $currentPauseDuration" }
    }
    Thread.sleep(timeToWait)
    val start = System.currentTimeMillis()
    val userFromHub = ringImporter.importUser(user)
    flush()
    // Timings are only updated when user data bound to the external id exists after the flush, so
    // exports without such a binding leave the adaptive pause unchanged.
    if (XdImportedUserData.findByExternalId(externalUserId) != null) {
        // Saves the duration of the previous export before the start and end fields are
        // overwritten; swapping these lines would compare the new export with itself.
        hsv.preLastUserExportDuration = hsv.lastUserExportEnd - hsv.lastUserExportStart
        hsv.lastUserExportStart = start
        hsv.lastUserExportEnd = System.currentTimeMillis()
        // An export slower than the previous one by more than INACCURACY (100 ms) raises the pause
        // by the slowdown plus 500 ms; e.g. 1500 vs 1000 gives 500 + 500 = 1000.
        if (hsv.lastUserExportEnd - hsv.lastUserExportStart > hsv.preLastUserExportDuration + INACCURACY) {
            hsv.adaptiveIncrease = hsv.lastUserExportEnd - hsv.lastUserExportStart - hsv.preLastUserExportDuration + INACCURACY*5
        } else {
            // Otherwise the pause shrinks by 500 ms per export and never goes below zero.
            hsv.adaptiveIncrease = maxOf(0L, hsv.adaptiveIncrease - INACCURACY*5)
        }
        // Aborts the import once the computed pause exceeds 2 minutes (120000 ms).
        if (hsv.adaptiveIncrease > 2*60*1000) {
            throw RuntimeException("Forced to wait for Hub to receive users for more than 2 minutes")
        }
        logger.trace { "New adaptive increase: ${hsv.adaptiveIncrease}" }
    }
    return userFromHub
}


/**
 * Finds a project bound to [externalId] or creates a new one from the default project template
 * if project is not found.
 *
 * @param externalId external id of the project: will be bound to the newly created project
 * @param name project name. If there is a project with the same name, new name will be created for current project
 * @param key project key. If there is a project with the same key, generated key will be used for current project
 * @param description project description
 * @param lead project leader
 * @param integration usage of a plugin performing importing
 *
 * @return existing project or newly created one
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdProject.Companion.findOrCreate(
        externalId: String,
        name: String,
        key: String,
        description: String?,
        lead: XdUser,
        integration: XdPluginUsage = getCurrentIntegration()
): XdProject {
    val fixedKey = unforbidProjectKey(key)
    logger.debug { "Project lookup: externalId='$externalId', name='$name', key='$fixedKey'" }

    // A removed project bound to externalId is not reused, so a new project is created in its
    // place.
    return XdProject.suggestByExternalId(externalId, integration)?.also {
        logger.debug { "Found project by externalId '$externalId'" }
    } ?: run {
        //new project will be created in defaultProjectTemplate
        flush()
        //If there is some existing project with the same name, a unique one is picked
        val uniqueName = findUniqueName(name, localizer.localizedMsg("EntitiesImporter.project"), EntitiesImporterFindOrCreateUniqueNameClosure)
        if (uniqueName != name) {
            logger.info { "Found unique name $uniqueName instead of $name" }
        }
        // The key goes through unforbidProjectKey before the uniqueness check, so the created key
        // may differ from the requested one even without a clash.
        val uniqueKey = findUniqueName(fixedKey, localizer.localizedMsg("EntitiesImporter.project"), EntitiesImporterFindOrCreateUniqueKeyClosure)
        if (uniqueKey != fixedKey) {
            logger.info { "Found unique project key $uniqueKey instead of $fixedKey" }
        }

        logger.info { "Creating project: externalId='$externalId', name='$uniqueName', key='$uniqueKey'" }
        defaultProjectTemplate.projectBuilder
                .withName(uniqueName)
                .withShortName(uniqueKey)
                .withLeader(lead)
                .buildProject().apply {
                    this.description = description
                    // An existing binding for this integration is not overwritten.
                    val externalIdForIntegration = this.getExternalIdForIntegration(integration)
                    if (externalIdForIntegration.isNullOrEmpty()) {
                        this.setExternalIdForIntegration(integration, externalId)
                    }
                    // The project is flushed before its time tracking settings are read, and again
                    // after they are enabled.
                    flush()
                    val timeTrackingSettings = this.timeTrackingSettings
                    timeTrackingSettings.enabled = true
                    flush()
                    logger.info { "Successfully created project '$uniqueName'($uniqueKey)" }
                }
    }
}



fun XdProject.Companion.suggestByExternalId(externalId: String, integration: XdPluginUsage = getCurrentIntegration()): XdProject? {
    val externalIdProject = XdProject.findByExternalIdForIntegration(integration, externalId)
    // Removed projects are treated as not found.
    if (externalIdProject != null && !externalIdProject.isRemoved) {
        logger.trace { "Found: ${externalIdProject.getLogInfo()} bound by externalId '$externalId'" }
        return externalIdProject
    }
    logger.trace { "No suitable project bound by externalId '$externalId'" }
    return null
}

fun XdProject.Companion.suggestByExternalKey(externalKey: String, integration: XdPluginUsage = getCurrentIntegration()): XdProject? {
    val fixedKey = unforbidProjectKey(externalKey)
    XdProject.findByKey(fixedKey)?.let { project ->
        if (!project.isRemoved) {
            val externalIdBinding = project.getExternalIdForIntegration(integration)
            // Only projects not yet bound to an external id for this integration match by key, so
            // one project cannot be claimed by two external ids.
            if (externalIdBinding == null) {
                logger.trace { "Found: ${project.getLogInfo()} matching fixed key '$fixedKey'" }
                return project
            } else {
                logger.trace { "Skip: ${project.getLogInfo()} matching fixed key has already bound by externalId '$externalIdBinding'" }
            }
        }
    }
    logger.trace { "No suitable project matching fixed key '$fixedKey'" }
    return null
}

private fun XdProject.getLogInfo() = "YouTrack project $shortName"


/**
 * Finds user group by name or creates a new one if user group is not found.
 * To bind the group to a specific project, use the overload taking a project and a role.
 *
 * @param name group name
 *
 * @return existing group or newly created one
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
@ApiJsIgnore
fun XdUserGroup.Companion.findOrCreate(name: String): XdUserGroup {
    return findOrCreate(name, null, null)
}

/**
 * Finds user group by name or creates a new one if user group is not found. When [project] is given,
 * an existing group is added to the project team and a new group is exported to Hub in that project.
 *
 * @param name group name
 * @param project project whose team the group joins
 * @param role role in the project; required when [project] is given
 *
 * @return existing group or newly created one
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdUserGroup.Companion.findOrCreate(name: String, project: XdProject?, role: XdRole?): XdUserGroup {
    logger.trace { "UserGroup lookup: name='$name', project='${project?.shortName}', role='${role?.name}'" }

    // Groups are matched by name alone; when several share the name, the first is taken.
    val group = XdUserGroup.all()
            .filter { it.name eq name }
            .firstOrNull()?.let {
                if (project != null) {
                    // The role is checked but not passed on; it only has to be non-null when a
                    // project is given.
                    if (role == null) {
                        throw IllegalArgumentException("Role can not be null if project is not null")
                    }

                    // The result of addToTeam becomes the returned group, unlike the no-project
                    // branch, which returns the found group itself.
                    ringImporter.addToTeam(it, project)
                } else {
                    logger.trace { "Found existing UserGroup by name '$name'" }
                    it
                }
            } ?: run {
        logger.info { "Creating user group '$name'" }
        flush()
        val newGroup = XdUserGroup.new(name)
        val exportedGroup = if (project == null) {
            logger.info { "Exporting user group '$name' to Hub" }
            ringImporter.importGroup(newGroup)
        } else {
            // This check follows XdUserGroup.new, so the group is already created when the role is
            // missing and the exception is thrown.
            if (role == null) {
                throw IllegalArgumentException("Role can not be null if project is not null")
            }
            logger.info { "Exporting user group '$name' to Hub in project '${project.name}'" }
            ringImporter.importGroup(newGroup, project)
        }
        flush()
        logger.info { "Successfully created user group '$name'" }
        // The group returned by the Hub import is returned, not necessarily newGroup.
        exportedGroup
    }

    return group
}
