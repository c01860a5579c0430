/*
 * Extension functions that prefix metric names with the instance's domain, so each hosted instance
 * gets its own JMX subtree.
 */
@file:JvmName("HubJmxObjectNameFactoryKt")

package jetbrains.hub.server.maintenance.jmx

import jetbrains.jetpass.service.api.JetPassMainApp

fun JetPassMainApp.getDomain(): String {
    val isHosted = isHostedInstance()
    val instanceName = getHostedInstanceDomain()
    // A hosted instance with no domain falls back to a fixed placeholder, and a non-hosted one
    // always reports "local".
    return if (isHosted) instanceName ?: "domain_name_is_missing" else "local"
}

fun JetPassMainApp.getBeanName(name: String): String {
    val instanceName = getDomain()
    // For example, on a non-hosted instance getBeanName("X") returns "local.X".
    return "$instanceName.$name"
}
