@file:JvmName("MoveReCaptchaSettingKt")

package jetbrains.jetpass.auth.module.core.dnq.migration

import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import kotlinx.dnq.xdStringProp

// Legacy captcha properties still stored on the auth module, read only for migration
val XdCoreAuthModule.captchaPublicKey by xdStringProp()
/**
 * Both keys are read by MoveReCaptchaSetting to copy them into internal settings.
 */
val XdCoreAuthModule.captchaSecretKey by xdStringProp()
