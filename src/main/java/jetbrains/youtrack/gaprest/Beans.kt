/*
 * Fetches the transientEntityStore bean from ServiceLocator and casts it to
 * TransientEntityStoreImpl; a bean of another type throws ClassCastException.
 */
package jetbrains.youtrack.gaprest

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import jetbrains.springframework.configuration.runtime.ServiceLocator

fun getTransientEntityStore(): TransientEntityStoreImpl = ServiceLocator.getBean("transientEntityStore") as TransientEntityStoreImpl
