/*
 * Extension helpers that rewrite references across all entities of the receiver type. Each one
 * queries the entities whose property refers to from, then changes that property on every match.
 */
@file:JvmName("MergeHandlerUtilKt")

package jetbrains.youtrack.api.user

import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

inline fun <reified R : XdEntity, T : XdEntity> XdEntityType<R>.filterAndReplace(prop: KProperty1<R, XdMutableQuery<T>>, from: T, to: T) {
  // Removes from before adding to, so each matching collection swaps the reference.
  for (it in this.query(prop contains from).asIterable()) {
    prop.get(it).remove(from)
    prop.get(it).add(to)
  }
}

inline fun <reified R : XdEntity, T : XdEntity> XdEntityType<R>.filterAndReplace(prop: KMutableProperty1<R, T>, from: T, to: T) {
  for (it in this.query(prop eq from).asIterable()) {
    prop.set(it, to)
  }
}

/**
 * The to argument may be null here, which clears the link on every match.
 */
inline fun <reified R : XdEntity, T : XdEntity> XdEntityType<R>.filterAndReplaceNullable(prop: KMutableProperty1<R, T?>, from: T, to: T?) {
  for (it in this.query(prop eq from).asIterable()) {
    prop.set(it, to)
  }
}

/**
 * Uses the same query as the collection form of filterAndReplace, but only removes from.
 */
inline fun <reified R : XdEntity, T : XdEntity> XdEntityType<R>.filterAndRemove(prop: KProperty1<R, XdMutableQuery<T>>, from: T) {
  for (it in this.query(prop contains from).asIterable()) {
    prop.get(it).remove(from)
  }
}
