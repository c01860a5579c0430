/*
 * Top-level accessors that fetch the two EventMarker beans from ServiceLocator by bean name on
 * each read; the names must match those in EventMarkers.
 */
@file:JvmName("EventMarkersKt")

package jetbrains.youtrack.integration.event

import jetbrains.charisma.event.EventMarker
import jetbrains.springframework.configuration.runtime.ServiceLocator

val buildServerChangeEventMarker: EventMarker
    get() = ServiceLocator.getBean("buildServerChangeEventMarker") as EventMarker

val buildServerTaxidermyEventMarker: EventMarker
    get() = ServiceLocator.getBean("buildServerTaxidermyEventMarker") as EventMarker
