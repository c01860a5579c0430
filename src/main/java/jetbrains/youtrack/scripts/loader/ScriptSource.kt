package jetbrains.youtrack.scripts.loader

import java.io.InputStream

/**
 * A script to load: its name, its text and when it last changed.
 */
interface ScriptSource {
    val name: String
    val body: InputStream
    val updated: Long
}
