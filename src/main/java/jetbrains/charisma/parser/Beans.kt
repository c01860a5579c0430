/*
 * Top-level accessors for the query services. Each property asks ServiceLocator for the bean named
 * like the property and casts it to the property's type. No result is kept, so every read repeats
 * the lookup, and a bean of another type under that name makes the cast throw on that read.
 */
package jetbrains.charisma.parser

import jetbrains.charisma.parser.date.DateFieldService
import jetbrains.charisma.parser.search.IssueQuerySatisfier
import jetbrains.charisma.parser.search.QueryBuilderProvider
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.ParseResultUtil
import jetbrains.youtrack.api.parser.RequestBuilderFactory
import jetbrains.youtrack.parser.api.PrefixIterableKey

/**
 * Query services, looked up by bean name on every read.
 */
val requestBuilderFactory: RequestBuilderFactory
    get() = ServiceLocator.getBean("requestBuilderFactory") as RequestBuilderFactory

val parseResultUtil: ParseResultUtil
    get() = ServiceLocator.getBean("parseResultUtil") as ParseResultUtil

val dateFieldService: DateFieldService
    get() = ServiceLocator.getBean("dateFieldService") as DateFieldService

val issueQuerySatisfier: IssueQuerySatisfier
    get() = ServiceLocator.getBean("issueQuerySatisfier") as IssueQuerySatisfier

/**
 * The bean name string and the cast type must change together if the bean is renamed or retyped.
 */
val queryBuilderProvider: QueryBuilderProvider
    get() = ServiceLocator.getBean("queryBuilderProvider") as QueryBuilderProvider

/**
 * The key of the users' prefix tree.
 */
val userTreeKey: UserTreeKey
    get() = ServiceLocator.getBean("userTreeKey") as UserTreeKey
