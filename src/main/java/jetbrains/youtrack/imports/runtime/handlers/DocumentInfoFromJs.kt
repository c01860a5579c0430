package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.imports.api.DocumentInfo
import jetbrains.youtrack.imports.runtime.id
import jetbrains.youtrack.scripts.persistent.ScriptOutputPropertyException
import jetbrains.youtrack.scripts.persistent.string

import org.graalvm.polyglot.Value

/**
 * A document given by an object with an id and a key; the key falls back to the id.
 */
fun Value.toDocumentInfo(path: String): DocumentInfo {
    val id = id(path) ?: throw ScriptOutputPropertyException("$path.id", "string|number", arrayOf(String::class.java, Long::class.java))
    return DocumentInfo(id, string("$path.key") ?: id)
}
