package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.auth.module.dnq.authentication.login.LoginHandler
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.CoreAuthModuleHolder

/**
 * Resolved lazily from the Spring context on first access instead of being injected.
 */
private val hubPrincipalManager by SpringUtils.bean<HubPrincipalManager>()

private val coreAuthModuleHolder by SpringUtils.bean<CoreAuthModuleHolder>()

private val loginHandler by SpringUtils.bean<LoginHandler>()
