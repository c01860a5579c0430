/*
 * Exposes the markup and profile service beans to Java as static BeanGetters methods.
 */
@file:JvmName("BeanGetters")

package jetbrains.charisma.service

import jetbrains.charisma.plugin.UserProfileService
import jetbrains.youtrack.api.markup.MarkupRenderFactory

fun getMarkupRenderFactory(): MarkupRenderFactory = markupRenderFactory

fun getUserProfileService(): UserProfileService = userProfileService
