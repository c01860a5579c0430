/*
 * Declares a top-level constant holding "clientScriptFullName"; JvmName makes the Java class that
 * holds it ImportImplementationKt.
 */
@file:JvmName("ImportImplementationKt")

package jetbrains.youtrack.imports.api

const val CLIENT_SCRIPT_PARAMETER_NAME: String = "clientScriptFullName"
