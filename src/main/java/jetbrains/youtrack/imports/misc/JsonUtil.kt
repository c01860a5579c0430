/*
 * Converts maps and lists to JSON text and parses JSON text back into untyped maps and lists with
 * Jackson, creating a new ObjectMapper on every call; readProjects builds ProjectInfo values from
 * a parsed array of objects.
 */
package jetbrains.youtrack.imports.misc

import com.fasterxml.jackson.databind.ObjectMapper
import jetbrains.charisma.main.isNotEmpty
import jetbrains.youtrack.imports.api.ProjectInfo

fun Map<String, Any?>.toJson(): String {
  return ObjectMapper().writeValueAsString(this)
}

fun Iterable<Any?>.toJson(): String {
  return ObjectMapper().writeValueAsString(this)
}

fun String.readJsonObject(): Map<*, *>? {
  return ObjectMapper().readValue(this, HashMap::class.java)
}

fun String.readJsonArray(): List<*>? {
  return ObjectMapper().readValue(this, ArrayList::class.java)
}

fun String.readProjects(): List<ProjectInfo>? {
  val list = readJsonArray() ?: return null
  val maps = list.map { it as Map<String, Any?> }
  // Every element must be an object with string id, key and name entries, or the casts throw.
  val projects = maps.map { ProjectInfo(it["id"] as String, it["key"] as String, it["name"] as String) }
  // An empty array gives null, the same as a null parse result.
  return if (projects.isNotEmpty()) projects else null
}
