// Stand-in written for this program: installs a feature into the application.
@file:JvmName("ApplicationFeatureKt")
package io.ktor.application

fun <B : Any, F : Any> Application.install(feature: ApplicationFeature<Application, B, F>, configure: B.() -> Unit = {}): F =
    feature.install(this, configure)
