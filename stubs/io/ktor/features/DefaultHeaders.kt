// Stand-in written for this program: adds the configured headers to every response.
package io.ktor.features

import io.ktor.application.Application
import io.ktor.application.ApplicationFeature

class DefaultHeaders private constructor(private val headers: List<Pair<String, String>>) {

    class Configuration {
        internal val headers = ArrayList<Pair<String, String>>()

        fun header(name: String, value: String) {
            headers.add(name to value)
        }
    }

    companion object Feature : ApplicationFeature<Application, Configuration, DefaultHeaders> {
        override fun install(pipeline: Application, configure: Configuration.() -> Unit): DefaultHeaders {
            val feature = DefaultHeaders(Configuration().apply(configure).headers.toList())
            // Adds only the configured headers, unlike Ktor, whose DefaultHeaders also sends Date
            // and Server headers by default.
            pipeline.intercept { call, proceed ->
                feature.headers.forEach { (name, value) -> call.response.header(name, value) }
                proceed()
            }
            return feature
        }
    }
}
