/*
 * Extension helpers that turn raw store entities into typed DatabaseEntity wrappers through
 * XodusDatabase.wrap, plus a shortcut to an entity's query engine.
 */
package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlin.ReplaceWith
import kotlin.jvm.JvmName

@Deprecated("Use kt instead", ReplaceWith("this.kt<Type>()"))
inline fun <reified Type : DatabaseEntity> Entity.ktNotNull() = this.kt<Type>()!!

/**
 * Entity and Entity? receivers share one JVM signature, so this overload needs its own JVM name to
 * sit beside the nullable one.
 */
@JvmName("ktNotNullable")
inline fun <reified Type : DatabaseEntity> Entity.kt() = XodusDatabase.wrap(Type::class.java, this) as Type


inline fun <reified Type : DatabaseEntity> Entity?.kt(): Type? = this.kt(Type::class.java)
/**
 * A null receiver yields null without calling wrap.
 */
fun <Type : DatabaseEntity> Entity?.kt(clazz: Class<Type>): Type? = if (this != null) XodusDatabase.wrap(clazz, this) else null

val DatabaseEntity.queryEngine: QueryEngine get() = this.entity.store.queryEngine
