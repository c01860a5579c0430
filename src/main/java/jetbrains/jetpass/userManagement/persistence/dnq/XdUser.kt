package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.CoreAuthModuleHolder
import jetbrains.jetpass.userManagement.persistence.merge.user.UserMergeHandlers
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
