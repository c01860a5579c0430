/*
 * Per-thread request slot filled by HttpContextAccessorFilter; gapRequest yields null outside that
 * chain.
 */
@file:JvmName("HttpContextAccessorFilterKt")

package jetbrains.youtrack.gaprest.filters

import javax.servlet.http.HttpServletRequest

val _request = ThreadLocal<HttpServletRequest>()

val gapRequest: HttpServletRequest? get() = _request.get()
