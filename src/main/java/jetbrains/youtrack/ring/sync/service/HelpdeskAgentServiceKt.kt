/*
 * Adds two stored string properties to the Ring settings entity for the Help Desk agent service
 * key and secret.
 */
@file:JvmName("HelpdeskAgentServiceKt")

package jetbrains.youtrack.ring.sync.service

import jetbrains.youtrack.ring.persistence.XdRingSettings
import kotlinx.dnq.xdStringProp

var XdRingSettings.hdAgentServiceKey by xdStringProp()
var XdRingSettings.hdAgentServiceSecret by xdStringProp()
