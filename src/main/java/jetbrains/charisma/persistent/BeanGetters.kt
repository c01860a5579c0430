/*
 * @file:JvmName puts these functions on a class named BeanGetters, where Java code can call them.
 */
@file:JvmName("BeanGetters")

package jetbrains.charisma.persistent

import jetbrains.charisma.event.EventMarker
import jetbrains.youtrack.api.textindex.TextIndexManager
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdApplicationMetaData

/**
 * Function forms of the accessors in Beans.kt, for the callers that use them.
 */
fun getXdLoggedInUser(): XdUser = xdLoggedInUser

fun getXdNotificationsConfig(): XdNotificationsConfig = xdNotificationsConfig

fun getXdApplicationMetaData(): XdApplicationMetaData = xdApplicationMetaData

/**
 * Reads the property each time, so the bean is looked up on every call.
 */
fun getSilentApplyEventMarker(): EventMarker = silentApplyEventMarker

fun getTextIndexManager(): TextIndexManager = textIndexManager
