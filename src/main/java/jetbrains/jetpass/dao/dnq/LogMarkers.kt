/*
 * Defines a shared SLF4J marker named LOGIN_AUDIT for tagging log statements.
 */
package jetbrains.jetpass.dao.dnq

import org.slf4j.Marker
import org.slf4j.helpers.BasicMarkerFactory

object LogMarkers {
    private val markerFactory = BasicMarkerFactory()

    val LOGIN_AUDIT: Marker = markerFactory.getMarker("LOGIN_AUDIT")
}
