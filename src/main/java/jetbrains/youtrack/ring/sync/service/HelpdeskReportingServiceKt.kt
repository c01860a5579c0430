/*
 * Adds two stored string properties to the Ring settings entity for the Help Desk reporting
 * service key and secret.
 */
@file:JvmName("HelpdeskReportingServiceKt")

package jetbrains.youtrack.ring.sync.service

import jetbrains.youtrack.ring.persistence.XdRingSettings
import kotlinx.dnq.xdStringProp

var XdRingSettings.hdReporterServiceKey by xdStringProp()
var XdRingSettings.hdReporterServiceSecret by xdStringProp()
