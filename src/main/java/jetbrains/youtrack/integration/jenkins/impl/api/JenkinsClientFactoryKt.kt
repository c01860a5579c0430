/*
 * Fetches the OutboundConnectionManager bean from the service locator on every read, by its simple
 * class name with a lowercased first letter.
 */
@file:JvmName("JenkinsClientFactoryKt")

package jetbrains.youtrack.integration.jenkins.impl.api

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.service.OutboundConnectionManager

val outboundConnectionManager: OutboundConnectionManager
    get() {
        val beanName = OutboundConnectionManager::class.java.simpleName.replaceFirstChar { it.lowercase() }
        return ServiceLocator.getBean(beanName) as OutboundConnectionManager
    }
