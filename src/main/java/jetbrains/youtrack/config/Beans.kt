/*
 * Gives top-level typed access to shared beans: each getter asks ServiceLocator for a bean by name
 * and casts it to the declared type, so a bean of another type fails with a cast error when it is
 * read, not at startup.
 */
package jetbrains.youtrack.config

import jetbrains.exodus.env.HubEnvironment
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.application.ApplicationStateHolder
import jetbrains.youtrack.api.ring.RingConfig
import jetbrains.youtrack.api.ring.RingUrls
import webr.framework.controller.CentralManager

/**
 * Fetched from ServiceLocator on every read.
 */
val ringConfig: RingConfig get() = ServiceLocator.getBean("ringConfig") as RingConfig

val applicationStateHolder: ApplicationStateHolder get() = ServiceLocator.getBean("applicationStateHolder") as ApplicationStateHolder

val centralManager: CentralManager get() = ServiceLocator.getBean("centralManager") as CentralManager

/**
 * The environment that holds the database.
 */
val persistentDataEnvironment: HubEnvironment get() = ServiceLocator.getBean("persistentDataEnvironment") as HubEnvironment

val ringUrls: RingUrls get() = ServiceLocator.getBean("ringUrls") as RingUrls
