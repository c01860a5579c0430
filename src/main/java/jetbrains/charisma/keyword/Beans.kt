/*
 * Getters for search services and predefined search fields, each resolving its bean from the
 * Spring context through ServiceLocator and casting it to the declared type. Since no value is
 * held, every read goes back to the context, so code in this package can use these without
 * injecting the beans. A bean of another type than the one declared makes the read throw
 * ClassCastException.
 */
package jetbrains.charisma.keyword

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.PredefinedFieldService
import jetbrains.youtrack.parser.api.PrefixIterableFactory

/**
 * The predefined search fields and the search services, looked up by bean name on every read.
 */
val predefinedFieldService: PredefinedFieldService
    get() = ServiceLocator.getBean("predefinedFieldService") as PredefinedFieldService

/**
 * Read by BaseField.findCategoryField to walk the tree of field names.
 */
val prefixTrees: IPrefixTrees
    get() = ServiceLocator.getBean("prefixTrees") as IPrefixTrees

/**
 * Builds the char sequences that the prefix trees are walked with, such as a field name typed in a
 * query.
 */
val charIterableFactory: CharIterableFactory
    get() = ServiceLocator.getBean("charIterableFactory") as CharIterableFactory

/**
 * Unlike charIterableFactory, this type comes from the parser API rather than from this package.
 */
val prefixIterableFactory: PrefixIterableFactory
    get() = ServiceLocator.getBean("prefixIterableFactory") as PrefixIterableFactory

/**
 * UserFieldService is named here without an import, so it belongs to this package.
 */
val userFieldService: UserFieldService
    get() = ServiceLocator.getBean("userFieldService") as UserFieldService

/**
 * Each predefined field has its own bean, named like its property; all are typed only as IField.
 */
val predefinedFieldBy: IField get() = ServiceLocator.getBean("predefinedFieldBy") as IField
val predefinedFieldCommentedBy: IField get() = ServiceLocator.getBean("predefinedFieldCommentedBy") as IField
val predefinedFieldComments: IField get() = ServiceLocator.getBean("predefinedFieldComments") as IField
val predefinedFieldContextFolder: IField get() = ServiceLocator.getBean("predefinedFieldContextFolder") as IField
val predefinedFieldCreated: IField get() = ServiceLocator.getBean("predefinedFieldCreated") as IField
val predefinedFieldCustom: IField get() = ServiceLocator.getBean("predefinedFieldCustom") as IField
val predefinedFieldHas: IField get() = ServiceLocator.getBean("predefinedFieldHas") as IField
val predefinedFieldIssue: IField get() = ServiceLocator.getBean("predefinedFieldIssue") as IField
val predefinedFieldLinks: IField get() = ServiceLocator.getBean("predefinedFieldLinks") as IField
val predefinedFieldLooksLike: IField get() = ServiceLocator.getBean("predefinedFieldLooksLike") as IField
val predefinedFieldOrganization: IField get() = ServiceLocator.getBean("predefinedFieldOrganization") as IField
val predefinedFieldProject: IField get() = ServiceLocator.getBean("predefinedFieldProject") as IField
val predefinedFieldResolved: IField get() = ServiceLocator.getBean("predefinedFieldResolved") as IField
val predefinedFieldSimilarTo: IField get() = ServiceLocator.getBean("predefinedFieldSimilarTo") as IField
val predefinedFieldSortBy: IField get() = ServiceLocator.getBean("predefinedFieldSortBy") as IField
val predefinedFieldStar: IField get() = ServiceLocator.getBean("predefinedFieldStar") as IField
val predefinedFieldTag: IField get() = ServiceLocator.getBean("predefinedFieldTag") as IField
val predefinedFieldUpdated: IField get() = ServiceLocator.getBean("predefinedFieldUpdated") as IField
val predefinedFieldUpdatedBy: IField get() = ServiceLocator.getBean("predefinedFieldUpdatedBy") as IField
/**
 * Also reached from Java as BeanGetters.getPredefinedFieldVisibleTo.
 */
val predefinedFieldVisibleTo: IField get() = ServiceLocator.getBean("predefinedFieldVisibleTo") as IField
val predefinedFieldVotedBy: IField get() = ServiceLocator.getBean("predefinedFieldVotedBy") as IField
val predefinedFieldVotes: IField get() = ServiceLocator.getBean("predefinedFieldVotes") as IField
val predefinedFieldWork: IField get() = ServiceLocator.getBean("predefinedFieldWork") as IField
