package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.CoreAuthModuleHolder
import jetbrains.jetpass.userManagement.persistence.merge.user.UserMergeHandlers
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.toList
import mu.KotlinLogging

/**
 * File-level logger shared by the user persistence code in this file.
 */
private val logger = KotlinLogging.logger {}

/**
 * Beans are resolved lazily through SpringUtils, so the Spring context must be ready before any of
 * these is first read.
 */
private val coreAuthModuleHolder: CoreAuthModuleHolder by SpringUtils.bean()

private val notificationService: NotificationService by SpringUtils.bean("hubNotificationService")

private val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()

private val urlDAO: UrlDAO by SpringUtils.bean()

private val userMergeHandlers: UserMergeHandlers by SpringUtils.bean("hubUserMergeHandlers")

/**
 * Merges [removed] into this user: the merge handlers run, its logins (details), groups, teams and roles go to this
 * user, and it is deleted with this user as its successor.
 */
fun XdUser.merge(removed: XdUser) {
    userMergeHandlers.merge(removed, this)
    removed.details.toList().forEach { details.add(it) }
    userGroups.addAll(removed.userGroups)
    projectTeams.addAll(removed.projectTeams)
    removed.projectRoles.toList().forEach { addRole(it.project, it.role) }
    removed.organizationRoles.toList().forEach { addRole(it.organization, it.role) }
    removed.delete(this, XdMergeAction.MERGE)
}
