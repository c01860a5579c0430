@file:JvmName("GapRequests")

package jetbrains.youtrack.gaprest.filters

import javax.servlet.http.HttpServletRequest

/**
 * The REST request that the current thread serves, or null outside one.
 */
fun getGapRequest(): HttpServletRequest? = gapRequest
