/*
 * Exposes two search beans as static getters to Java callers of the class BeanGetters.
 */
@file:JvmName("BeanGetters")

package jetbrains.charisma.keyword

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IPrefixTrees

fun getPrefixTrees(): IPrefixTrees = prefixTrees

fun getPredefinedFieldVisibleTo(): IField = predefinedFieldVisibleTo
