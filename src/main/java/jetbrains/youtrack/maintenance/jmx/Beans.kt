package jetbrains.youtrack.maintenance.jmx

import java.util.concurrent.atomic.AtomicInteger

import jetbrains.springframework.configuration.runtime.ServiceLocator

import org.springframework.jmx.export.MBeanExporter

/**
 * Each lookup casts the named bean to its expected type, so a bean registered under that name with
 * another type fails here with ClassCastException.
 */
fun getMbeanExporter() = ServiceLocator.getBean("mbeanExporter") as MBeanExporter

fun getSessionsCreated() = ServiceLocator.getBean("sessionsCreated") as AtomicInteger

fun getSessionsDestroyed() = ServiceLocator.getBean("sessionsDestroyed") as AtomicInteger
