/*
 * Top-level read-only properties that look up search fields and tree keys by bean name in the
 * ServiceLocator and cast them to IField or PrefixIterableKey<*>. No value is kept, so each read
 * performs a fresh lookup. A bean of another type fails the cast with ClassCastException only when
 * the property is read.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.parser.api.PrefixIterableKey

val predefinedFieldCommentText: IField get() = ServiceLocator.getBean("predefinedFieldCommentText") as IField
val predefinedFieldAttachmentName: IField get() = ServiceLocator.getBean("predefinedFieldAttachmentName") as IField
val predefinedFieldCode: IField get() = ServiceLocator.getBean("predefinedFieldCode") as IField
val predefinedFieldVcsChanges: IField get() = ServiceLocator.getBean("predefinedFieldVcsChanges") as IField
val predefinedFieldWorkText: IField get() = ServiceLocator.getBean("predefinedFieldWorkText") as IField

/**
 * The star projection leaves the key's element type unknown to callers, so they can only read from
 * it as Any?.
 */
val workTypesTreeKey: PrefixIterableKey<*> get() = ServiceLocator.getBean("workTypesTreeKey") as PrefixIterableKey<*>
val periodTreeKey: PrefixIterableKey<*> get() = ServiceLocator.getBean("periodTreeKey") as PrefixIterableKey<*>
