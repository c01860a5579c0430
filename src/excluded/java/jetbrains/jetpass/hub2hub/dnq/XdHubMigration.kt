/*
 * Declares file-private, delegate-resolved Spring beans for principal management and the job
 * executor cache, plus a logger.
 */
package jetbrains.jetpass.hub2hub.dnq

import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.bean
import mu.KotlinLogging

private val hubPrincipalManager: HubPrincipalManager by bean()

private val jobExecutorsCache: JobExecutorsCache by bean()

private val logger = KotlinLogging.logger { }
