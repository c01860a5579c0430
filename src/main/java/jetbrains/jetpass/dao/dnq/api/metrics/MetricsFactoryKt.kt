/*
 * Top-level metricsFactory property, delegated to a Spring bean lookup through SpringUtils.
 */
@file:JvmName("MetricsFactoryKt")

package jetbrains.jetpass.dao.dnq.api.metrics

import jetbrains.jetpass.spring.SpringUtils

val metricsFactory: MetricsFactory by SpringUtils.bean()
