/*
 * Routes a processor's state and progress messages through the shared progressStateHolder, and
 * finds the URL provider of the service that serviceRegistry maps to the processor. The extension
 * forms pass their receiver to the plain functions.
 */
package jetbrains.youtrack.integration.service

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import mu.KLogger
import mu.KotlinLogging

/**
 * The one logger of the VCS and build server integrations.
 */
val vcsLogger: KLogger = KotlinLogging.logger("jetbrains.youtrack.integration")

fun getStateMessage(processor: XdVcsChangeProcessor): String = progressStateHolder.getStateMessage(processor)

fun getProgressMessage(processor: XdVcsChangeProcessor): String = progressStateHolder.getProgressMessage(processor)

fun setStateMessage(processor: XdVcsChangeProcessor, message: String?) = progressStateHolder.setStateMessage(processor, message)

fun setProgressMessage(processor: XdVcsChangeProcessor, message: String?) = progressStateHolder.setProgressMessage(processor, message)

/**
 * Without JvmName this compiles to the same static signature as setStateMessage(processor,
 * message), which the JVM rejects.
 */
@JvmName("setOwnStateMessage")
fun XdVcsChangeProcessor.setStateMessage(message: String?) = setStateMessage(this, message)

/**
 * The URL provider of the service that handles the processor's type.
 */
fun getUrlProvider(processor: XdVcsChangeProcessor): VcsUrlProvider<XdVcsChangeProcessor> = serviceRegistry.serviceOf(processor).urlProvider

/**
 * The same signature clash with getUrlProvider(processor) is avoided here.
 */
@JvmName("ownUrlProvider")
fun XdVcsChangeProcessor.getUrlProvider(): VcsUrlProvider<XdVcsChangeProcessor> = getUrlProvider(this)
