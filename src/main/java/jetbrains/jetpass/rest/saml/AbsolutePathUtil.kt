/*
 * Extension functions that append JAX-RS resource paths to a UriBuilder from Kotlin types. path
 * takes a KClass, and path1 through path7 share one identical body that adds the class path of the
 * reified P and then the path of a method of P.
 */
package jetbrains.jetpass.rest.saml

import javax.ws.rs.core.UriBuilder
import kotlin.reflect.KClass
import kotlin.reflect.KFunction

fun <P: Any> UriBuilder.path(klass: KClass<P>): UriBuilder =
        path(klass.java)

@Suppress("UNUSED_PARAMETER")
inline fun <reified P> UriBuilder.path1(method: KFunction<*>): UriBuilder =
        path(P::class.java).path(P::class.java, method.name)

@Suppress("UNUSED_PARAMETER")
inline fun <reified P> UriBuilder.path2(method: KFunction<*>): UriBuilder =
        path(P::class.java).path(P::class.java, method.name)

@Suppress("UNUSED_PARAMETER")
inline fun <reified P> UriBuilder.path3(method: KFunction<*>): UriBuilder =
        path(P::class.java).path(P::class.java, method.name)

@Suppress("UNUSED_PARAMETER")
inline fun <reified P> UriBuilder.path4(method: KFunction<*>): UriBuilder =
        path(P::class.java).path(P::class.java, method.name)

@Suppress("UNUSED_PARAMETER")
inline fun <reified P> UriBuilder.path5(method: KFunction<*>): UriBuilder =
        path(P::class.java).path(P::class.java, method.name)

@Suppress("UNUSED_PARAMETER")
inline fun <reified P> UriBuilder.path6(method: KFunction<*>): UriBuilder =
        path(P::class.java).path(P::class.java, method.name)

@Suppress("UNUSED_PARAMETER")
inline fun <reified P> UriBuilder.path7(method: KFunction<*>): UriBuilder =
        path(P::class.java).path(P::class.java, method.name)
