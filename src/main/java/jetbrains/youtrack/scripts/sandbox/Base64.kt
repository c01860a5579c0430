package jetbrains.youtrack.scripts.sandbox

import java.nio.charset.StandardCharsets

import jetbrains.youtrack.core.annotations.PluginSandbox

/**
 * Base64 for sandboxed scripts: text is read and written as UTF-8.
 */
object Base64 {
    @PluginSandbox
    @JvmStatic
    fun encode(text: String): String = java.util.Base64.getEncoder().encodeToString(text.toByteArray(StandardCharsets.UTF_8))

    @PluginSandbox
    @JvmStatic
    fun decode(base64: String): String = String(java.util.Base64.getDecoder().decode(base64), StandardCharsets.UTF_8)
}
