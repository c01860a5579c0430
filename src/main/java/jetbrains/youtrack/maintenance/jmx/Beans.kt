/*
 * Looks up JMX-related Spring beans by name through ServiceLocator. The session counters are
 * getters, so each read fetches the bean again rather than keeping it.
 */
package jetbrains.youtrack.maintenance.jmx

import java.util.concurrent.atomic.AtomicInteger

import jetbrains.springframework.configuration.runtime.ServiceLocator

import org.springframework.jmx.export.MBeanExporter

fun getMbeanExporter() = ServiceLocator.getBean("mbeanExporter") as MBeanExporter

val sessionsCreated get() = ServiceLocator.getBean("sessionsCreated") as AtomicInteger

val sessionsDestroyed get() = ServiceLocator.getBean("sessionsDestroyed") as AtomicInteger
