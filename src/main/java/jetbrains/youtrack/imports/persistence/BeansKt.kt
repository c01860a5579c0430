/*
 * Looks up import-related beans by name through the service locator on every property read,
 * casting each result to its expected type, so a bean of another type throws ClassCastException on
 * read.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.imports.persistence

import jetbrains.charisma.persistence.customfields.AutoAttachHandler
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.RingImporter
import jetbrains.youtrack.scripts.persistent.ScriptingContextFactory

public val ringImporter: RingImporter get() = ServiceLocator.getBean("ringImporter") as RingImporter

/**
 * Looked up under the name importContextFactory; ClientScriptRunner builds its context pool from
 * it.
 */
internal val importScriptingContextFactory: ScriptingContextFactory
        get() = ServiceLocator.getBean("importContextFactory") as ScriptingContextFactory

internal val autoAttachHandler: AutoAttachHandler
        get() = ServiceLocator.getBean("autoAttachHandler") as AutoAttachHandler

public val importScriptEvaluationMonitor: ImportScriptEvaluationMonitor get() = ServiceLocator.getBean("importScriptMonitor") as ImportScriptEvaluationMonitor

public val clientScriptRunner: ClientScriptRunner get() = ServiceLocator.getBean("clientScriptRunner") as ClientScriptRunner
