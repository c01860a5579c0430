// Stand-in written for this program: a feature that installs itself into an application.
package io.ktor.application

interface ApplicationFeature<in TPipeline : Any, out TConfiguration : Any, TFeature : Any> {
    fun install(pipeline: TPipeline, configure: TConfiguration.() -> Unit): TFeature
}
