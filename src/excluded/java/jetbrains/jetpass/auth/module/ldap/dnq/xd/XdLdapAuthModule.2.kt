package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.auth.module.ldap.dnq.client.LdapClientFactory
import jetbrains.jetpass.auth.module.ldap.dnq.syncAttributes.ExternalAttributesSynchronizer
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.ssl.SSLContextFactory
import mu.KotlinLogging

/**
 * Spring beans are fetched lazily through delegates, so the lookup runs on first access rather
 * than when the file loads, after the application context exists.
 */
private val daoContainer by SpringUtils.bean<JetPassDAOContainer>()
private val sslContextFactory by SpringUtils.bean<SSLContextFactory>()
private val ldapClientFactory by SpringUtils.bean<LdapClientFactory>()
private val jetPass by SpringUtils.bean<JetPassMainApp>()
/**
 * The logger is created eagerly because it has no Spring dependency.
 */
private val logger = KotlinLogging.logger {}
private val externalAttributesSynchronizer by SpringUtils.bean<ExternalAttributesSynchronizer>()
