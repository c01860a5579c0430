/*
 * Declares the REST documentation for activity data on a GapDocContainer. The object is a function
 * from container to Unit, and every declaration inside invoke goes to that container through with.
 * It sets up two top-level resources and two Issue sub-resources for reading activities. It then
 * declares entity descriptions for the cursor page, the base activity item, the activity
 * categories and each concrete activity item type. Doc texts, flags, defaults and types all come
 * from separate closure objects, so this file only fixes which endpoints, entities and properties
 * exist and the order they are declared in.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.category.custom.CustomFieldActivityItem
import jetbrains.youtrack.event.category.custom.TextCustomFieldActivityItem
import jetbrains.youtrack.event.gaprest.ActivityCategory
import jetbrains.youtrack.event.gaprest.ActivityItem
import jetbrains.youtrack.event.gaprest.impl.ActivitiesResource
import jetbrains.youtrack.event.gaprest.impl.ActivityCursorPage
import jetbrains.youtrack.event.gaprest.impl.AttachmentActivityItem
import jetbrains.youtrack.event.gaprest.impl.CommentActivityItem
import jetbrains.youtrack.event.gaprest.impl.CommentAttachmentsActivityItem
import jetbrains.youtrack.event.gaprest.impl.CreatedDeletedActivityItem
import jetbrains.youtrack.event.gaprest.impl.IssueCreatedActivityItem
import jetbrains.youtrack.event.gaprest.impl.IssueResolvedActivityItem
import jetbrains.youtrack.event.gaprest.impl.LinksActivityItem
import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem
import jetbrains.youtrack.event.gaprest.impl.ProjectActivityItem
import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import jetbrains.youtrack.event.gaprest.impl.SingleValueActivityItem
import jetbrains.youtrack.event.gaprest.impl.TagsActivityItem
import jetbrains.youtrack.event.gaprest.impl.TextMarkupActivityItem
import jetbrains.youtrack.event.gaprest.impl.UsesMarkupActivityItem
import jetbrains.youtrack.event.gaprest.impl.VisibilityActivityItem
import jetbrains.youtrack.event.gaprest.impl.VisibilityGroupActivityItem
import jetbrains.youtrack.event.gaprest.impl.VisibilityUserActivityItem
import jetbrains.youtrack.event.gaprest.impl.VotersActivityItem
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.ModelCollector
import jetbrains.youtrack.gaprest.doc.model.link

/**
 * Declares no fields of its own. invoke works only through its container argument and the closure
 * objects it names, so nothing carries over from one invocation to the next inside this object.
 */
internal object ActivityRestDocClosure : Function1<GapDocContainer, Unit> {

    /**
     * with(container) makes the container the receiver, so resource, subResource, entity and the
     * nested property calls resolve against it. The block ends in Unit, which matches the
     * Function1 return type.
     */
    override fun invoke(container: GapDocContainer): Unit = with(container) {

        // The three parameter closures are bound once here and shared. Changing one changes every
        // endpoint that receives it: the common parameters go to all four list and page endpoints,
        // the issue-query parameter only to the two top-level ones, and the page-specific
        // parameters only to the two activitiesPage ones.
        val fillIssueQueryParameter = ActivityRestDocFillIssueQueryParameterClosure1x1
        val fillCommonParameters = ActivityRestDocFillCommonParametersClosure1x1
        val fillPageSpecificParameters = ActivityRestDocFillPageSpecificParametersClosure1x1

        // This is the only resource declared without a path string. Its list endpoint gets both
        // the common and the issue-query parameter closures, while its single-item get receives
        // only the container.
        resource<ActivityItem, ActivitiesResource> {
            doc(ActivityRestDocClosure1x1x1)
            getAll(ActivityRestDocClosure1x1x2(fillCommonParameters, fillIssueQueryParameter, container))
            get(ActivityRestDocClosure1x1x3(container))
        }

        // endpoints for Issue to get activities

        subResource<Issue, ActivityItem>("activities") {
            doc(ActivityRestDocClosure1x2x1)
            // Unlike the top-level list, this list gets no issue-query parameter closure; only the
            // common parameters and the container are passed.
            getAll(ActivityRestDocClosure1x2x2(fillCommonParameters, container))
            get(ActivityRestDocClosure1x2x3(container))
        }

        // Paged variant: the resource and entity type are both ActivityCursorPage, and only a get
        // endpoint is declared. That endpoint takes all three parameter closures plus the
        // container.
        resource<ActivityCursorPage, ActivityCursorPage>("activitiesPage") {
            doc(ActivityRestDocClosure1x3x1)
            get(ActivityRestDocClosure1x3x2(fillCommonParameters, fillIssueQueryParameter, fillPageSpecificParameters, container))
        }

        // Issue-scoped paged variant. Like the Issue activities list, it leaves out the
        // issue-query parameter but keeps the page-specific one.
        subResource<Issue, ActivityCursorPage>("activitiesPage") {
            doc(ActivityRestDocClosure1x4x1)
            get(ActivityRestDocClosure1x4x2(fillCommonParameters, fillPageSpecificParameters, container))
        }

        // Cursor page with six properties, each passing a closure to readOnly. Five of them also
        // set default_, and the order of doc, readOnly and default_ inside a block differs from
        // property to property.
        entity<ActivityCursorPage> {
            doc(ActivityRestDocClosure1x5x1)
            property(ActivityRestDocClosure1x5x2) {
                doc(ActivityRestDocClosure1x5x3x1)
                readOnly(ActivityRestDocClosure1x5x3x2)
            }
            property(ActivityRestDocClosure1x5x4) {
                default_(ActivityRestDocClosure1x5x5x1)
                doc(ActivityRestDocClosure1x5x5x2)
                readOnly(ActivityRestDocClosure1x5x5x3)
            }
            property(ActivityRestDocClosure1x5x6) {
                default_(ActivityRestDocClosure1x5x7x1)
                doc(ActivityRestDocClosure1x5x7x2)
                readOnly(ActivityRestDocClosure1x5x7x3)
            }
            property(ActivityRestDocClosure1x5x8) {
                doc(ActivityRestDocClosure1x5x9x1)
                readOnly(ActivityRestDocClosure1x5x9x2)
                default_(ActivityRestDocClosure1x5x9x3)
            }
            property(ActivityRestDocClosure1x5x10) {
                doc(ActivityRestDocClosure1x5x11x1)
                readOnly(ActivityRestDocClosure1x5x11x2)
                default_(ActivityRestDocClosure1x5x11x3)
            }
            // The only property in the whole file that sets returnKType rather than returnType.
            property(ActivityRestDocClosure1x5x12) {
                doc(ActivityRestDocClosure1x5x13x1)
                returnKType(ActivityRestDocClosure1x5x13x2)
                readOnly(ActivityRestDocClosure1x5x13x3)
                default_(ActivityRestDocClosure1x5x13x4)
            }
        }

        // Base activity item with eight properties, each configured with primary, doc and readOnly
        // closures. Only the third, fourth and fifth also set returnType.
        entity<ActivityItem> {
            doc(ActivityRestDocClosure1x6x1)
            property(ActivityRestDocClosure1x6x2) {
                primary(ActivityRestDocClosure1x6x3x1)
                doc(ActivityRestDocClosure1x6x3x2)
                readOnly(ActivityRestDocClosure1x6x3x3)
            }
            property(ActivityRestDocClosure1x6x4) {
                primary(ActivityRestDocClosure1x6x5x1)
                doc(ActivityRestDocClosure1x6x5x2)
                readOnly(ActivityRestDocClosure1x6x5x3)
            }
            property(ActivityRestDocClosure1x6x6) {
                primary(ActivityRestDocClosure1x6x7x1)
                doc(ActivityRestDocClosure1x6x7x2)
                returnType(ActivityRestDocClosure1x6x7x3)
                readOnly(ActivityRestDocClosure1x6x7x4)
            }
            property(ActivityRestDocClosure1x6x8) {
                primary(ActivityRestDocClosure1x6x9x1)
                doc(ActivityRestDocClosure1x6x9x2)
                returnType(ActivityRestDocClosure1x6x9x3)
                readOnly(ActivityRestDocClosure1x6x9x4)
            }
            property(ActivityRestDocClosure1x6x10) {
                primary(ActivityRestDocClosure1x6x11x1)
                doc(ActivityRestDocClosure1x6x11x2)
                returnType(ActivityRestDocClosure1x6x11x3)
                readOnly(ActivityRestDocClosure1x6x11x4)
            }
            property(ActivityRestDocClosure1x6x12) {
                primary(ActivityRestDocClosure1x6x13x1)
                doc(ActivityRestDocClosure1x6x13x2)
                readOnly(ActivityRestDocClosure1x6x13x3)
            }
            property(ActivityRestDocClosure1x6x14) {
                primary(ActivityRestDocClosure1x6x15x1)
                doc(ActivityRestDocClosure1x6x15x2)
                readOnly(ActivityRestDocClosure1x6x15x3)
            }
            property(ActivityRestDocClosure1x6x16) {
                primary(ActivityRestDocClosure1x6x17x1)
                doc(ActivityRestDocClosure1x6x17x2)
                readOnly(ActivityRestDocClosure1x6x17x3)
            }
        }

        // Category docs come from classpath scanning rather than a fixed list. Any ActivityItem or
        // EventCategory subtype found through ModelCollector.REFLECTIONS that passes the filters
        // feeds the option list, so adding such a class changes the generated doc without editing
        // this block.
        entity<ActivityCategory> {
            // getSubTypesOf runs right away and returns a set; only the filtering and mapping
            // below are deferred.
            val activities = ModelCollector.REFLECTIONS.get()
                .getSubTypesOf(ActivityItem::class.java)
            // asSequence makes this filter lazy, so no class is tested until something iterates
            // it. Because the map closure captures the sequence, each pass it makes over it runs
            // the filter over all activity subtypes again.
            val publicActivityClasses = activities.asSequence()
                .filter(ActivityRestDocPublicActivityClassesClosure1x7x1)
            // A second lookup on the same REFLECTIONS holder, this time for EventCategory
            // subtypes. The comparator in the chain below is a fresh ActivityRestDocClosure1x1
            // instance, while the filter and map closures are named objects or constructed with
            // arguments.
            val categories = ModelCollector.REFLECTIONS.get()
                .getSubTypesOf(EventCategory::class.java)
            // one documented option per category, in category order
            val options = categories.asSequence()
                .filter(ActivityRestDocOptionsClosure1x7x1)
                .sortedWith(ActivityRestDocClosure1x1())
                .map(ActivityRestDocOptionsClosure1x7x3(publicActivityClasses))
            // options is still an unevaluated sequence when it is handed over. The filter, sort
            // and map run only when the doc closure iterates it, and sortedWith then buffers every
            // remaining category before yielding the first option; a second iteration repeats the
            // whole pipeline.
            doc(ActivityRestDocClosure1x7x1(options))
        }

        // Declared with a star projection, like the other generic item types below; only a doc
        // closure is set and no properties are listed.
        entity<CreatedDeletedActivityItem<*>> {
            doc(ActivityRestDocClosure1x8x1)
        }

        // Sets a pattern shared by the attachment, comment, comment-attachment, links, tags,
        // voters, project and both custom-field entities. Their first property sets only
        // returnType, with no doc or readOnly closure, and the later properties set doc and
        // readOnly.
        entity<AttachmentActivityItem> {
            doc(ActivityRestDocClosure1x9x1)
            property(ActivityRestDocClosure1x9x2) {
                returnType(ActivityRestDocClosure1x9x3x1)
            }
            property(ActivityRestDocClosure1x9x4) {
                doc(ActivityRestDocClosure1x9x5x1)
                readOnly(ActivityRestDocClosure1x9x5x2)
            }
            property(ActivityRestDocClosure1x9x6) {
                doc(ActivityRestDocClosure1x9x7x1)
                readOnly(ActivityRestDocClosure1x9x7x2)
            }
        }

        // Comment item with four properties; the last three each set doc and readOnly.
        entity<CommentActivityItem> {
            doc(ActivityRestDocClosure1x10x1)
            property(ActivityRestDocClosure1x10x2) {
                returnType(ActivityRestDocClosure1x10x3x1)
            }
            property(ActivityRestDocClosure1x10x4) {
                doc(ActivityRestDocClosure1x10x5x1)
                readOnly(ActivityRestDocClosure1x10x5x2)
            }
            property(ActivityRestDocClosure1x10x6) {
                doc(ActivityRestDocClosure1x10x7x1)
                readOnly(ActivityRestDocClosure1x10x7x2)
            }
            property(ActivityRestDocClosure1x10x8) {
                doc(ActivityRestDocClosure1x10x9x1)
                readOnly(ActivityRestDocClosure1x10x9x2)
            }
        }

        // Issue-created item with three properties, all with doc and readOnly and none with a
        // returnType override.
        entity<IssueCreatedActivityItem> {
            doc(ActivityRestDocClosure1x11x1)
            property(ActivityRestDocClosure1x11x2) {
                doc(ActivityRestDocClosure1x11x3x1)
                readOnly(ActivityRestDocClosure1x11x3x2)
            }
            property(ActivityRestDocClosure1x11x4) {
                doc(ActivityRestDocClosure1x11x5x1)
                readOnly(ActivityRestDocClosure1x11x5x2)
            }
            property(ActivityRestDocClosure1x11x6) {
                doc(ActivityRestDocClosure1x11x7x1)
                readOnly(ActivityRestDocClosure1x11x7x2)
            }
        }

        // Issue-resolved item with two properties, both with doc and readOnly only.
        entity<IssueResolvedActivityItem> {
            doc(ActivityRestDocClosure1x12x1)
            property(ActivityRestDocClosure1x12x2) {
                doc(ActivityRestDocClosure1x12x3x1)
                readOnly(ActivityRestDocClosure1x12x3x2)
            }
            property(ActivityRestDocClosure1x12x4) {
                doc(ActivityRestDocClosure1x12x5x1)
                readOnly(ActivityRestDocClosure1x12x5x2)
            }
        }

        // Single-value item with two properties, both documented and passed a readOnly closure.
        entity<SingleValueActivityItem<*>> {
            doc(ActivityRestDocClosure1x13x1)
            property(ActivityRestDocClosure1x13x2) {
                doc(ActivityRestDocClosure1x13x3x1)
                readOnly(ActivityRestDocClosure1x13x3x2)
            }
            property(ActivityRestDocClosure1x13x4) {
                doc(ActivityRestDocClosure1x13x5x1)
                readOnly(ActivityRestDocClosure1x13x5x2)
            }
        }

        // Simple-value item; its two properties are the only ones here that use returnTypes.
        entity<SimpleValueActivityItem<*>> {
            doc(ActivityRestDocClosure1x14x1)
            property(ActivityRestDocClosure1x14x2) {
                doc(ActivityRestDocClosure1x14x3x1)
                // returnTypes takes plain type-name strings, not closures. Both properties carry
                // the same four names, so a change to the allowed value types has to be made in
                // both lists.
                returnTypes(listOf("Byte", "Int", "Long", "String"))
                readOnly(ActivityRestDocClosure1x14x3x2)
            }
            property(ActivityRestDocClosure1x14x4) {
                doc(ActivityRestDocClosure1x14x5x1)
                returnTypes(listOf("Byte", "Int", "Long", "String"))
                readOnly(ActivityRestDocClosure1x14x5x2)
            }
        }

        // Text-markup item with three properties, all doc and readOnly.
        entity<TextMarkupActivityItem> {
            doc(ActivityRestDocClosure1x15x1)
            property(ActivityRestDocClosure1x15x2) {
                doc(ActivityRestDocClosure1x15x3x1)
                readOnly(ActivityRestDocClosure1x15x3x2)
            }
            property(ActivityRestDocClosure1x15x4) {
                doc(ActivityRestDocClosure1x15x5x1)
                readOnly(ActivityRestDocClosure1x15x5x2)
            }
            property(ActivityRestDocClosure1x15x6) {
                doc(ActivityRestDocClosure1x15x7x1)
                readOnly(ActivityRestDocClosure1x15x7x2)
            }
        }

        // Uses-markup item, laid out the same way as the text-markup item: three properties with
        // doc and readOnly.
        entity<UsesMarkupActivityItem> {
            doc(ActivityRestDocClosure1x16x1)
            property(ActivityRestDocClosure1x16x2) {
                doc(ActivityRestDocClosure1x16x3x1)
                readOnly(ActivityRestDocClosure1x16x3x2)
            }
            property(ActivityRestDocClosure1x16x4) {
                doc(ActivityRestDocClosure1x16x5x1)
                readOnly(ActivityRestDocClosure1x16x5x2)
            }
            property(ActivityRestDocClosure1x16x6) {
                doc(ActivityRestDocClosure1x16x7x1)
                readOnly(ActivityRestDocClosure1x16x7x2)
            }
        }

        // Project item; returnTypeDoc appears only here, on the two properties that follow the
        // returnType-only one.
        entity<ProjectActivityItem> {
            doc(ActivityRestDocClosure1x17x1)
            property(ActivityRestDocClosure1x17x2) {
                returnType(ActivityRestDocClosure1x17x3x1)
            }
            property(ActivityRestDocClosure1x17x4) {
                doc(ActivityRestDocClosure1x17x5x1)
                returnTypeDoc(ActivityRestDocClosure1x17x5x2)
                readOnly(ActivityRestDocClosure1x17x5x3)
            }
            property(ActivityRestDocClosure1x17x6) {
                doc(ActivityRestDocClosure1x17x7x1)
                returnTypeDoc(ActivityRestDocClosure1x17x7x2)
                readOnly(ActivityRestDocClosure1x17x7x3)
            }
        }

        // Multi-value item with two properties, both doc and readOnly, declared with a star
        // projection like the other generic item types.
        entity<MultiValueActivityItem<*>> {
            doc(ActivityRestDocClosure1x18x1)
            property(ActivityRestDocClosure1x18x2) {
                doc(ActivityRestDocClosure1x18x3x1)
                readOnly(ActivityRestDocClosure1x18x3x2)
            }
            property(ActivityRestDocClosure1x18x4) {
                doc(ActivityRestDocClosure1x18x5x1)
                readOnly(ActivityRestDocClosure1x18x5x2)
            }
        }

        // Comment-attachments item: one returnType-only property followed by two doc and readOnly
        // properties.
        entity<CommentAttachmentsActivityItem> {
            doc(ActivityRestDocClosure1x19x1)
            property(ActivityRestDocClosure1x19x2) {
                returnType(ActivityRestDocClosure1x19x3x1)
            }
            property(ActivityRestDocClosure1x19x4) {
                doc(ActivityRestDocClosure1x19x5x1)
                readOnly(ActivityRestDocClosure1x19x5x2)
            }
            property(ActivityRestDocClosure1x19x6) {
                doc(ActivityRestDocClosure1x19x7x1)
                readOnly(ActivityRestDocClosure1x19x7x2)
            }
        }

        // Links item, same three-property layout as the comment-attachments item.
        entity<LinksActivityItem> {
            doc(ActivityRestDocClosure1x20x1)
            property(ActivityRestDocClosure1x20x2) {
                returnType(ActivityRestDocClosure1x20x3x1)
            }
            property(ActivityRestDocClosure1x20x4) {
                doc(ActivityRestDocClosure1x20x5x1)
                readOnly(ActivityRestDocClosure1x20x5x2)
            }
            property(ActivityRestDocClosure1x20x6) {
                doc(ActivityRestDocClosure1x20x7x1)
                readOnly(ActivityRestDocClosure1x20x7x2)
            }
        }

        // Tags item, same three-property layout as the links item.
        entity<TagsActivityItem> {
            doc(ActivityRestDocClosure1x21x1)
            property(ActivityRestDocClosure1x21x2) {
                returnType(ActivityRestDocClosure1x21x3x1)
            }
            property(ActivityRestDocClosure1x21x4) {
                doc(ActivityRestDocClosure1x21x5x1)
                readOnly(ActivityRestDocClosure1x21x5x2)
            }
            property(ActivityRestDocClosure1x21x6) {
                doc(ActivityRestDocClosure1x21x7x1)
                readOnly(ActivityRestDocClosure1x21x7x2)
            }
        }

        // Voters item, same three-property layout as the tags item.
        entity<VotersActivityItem> {
            doc(ActivityRestDocClosure1x22x1)
            property(ActivityRestDocClosure1x22x2) {
                returnType(ActivityRestDocClosure1x22x3x1)
            }
            property(ActivityRestDocClosure1x22x4) {
                doc(ActivityRestDocClosure1x22x5x1)
                readOnly(ActivityRestDocClosure1x22x5x2)
            }
            property(ActivityRestDocClosure1x22x6) {
                doc(ActivityRestDocClosure1x22x7x1)
                readOnly(ActivityRestDocClosure1x22x7x2)
            }
        }

        // The visibility entities are the only ones that set sampleValue. In this generic base,
        // only the first of its two properties has one.
        entity<VisibilityActivityItem<*>> {
            doc(ActivityRestDocClosure1x23x1)
            property(ActivityRestDocClosure1x23x2) {
                doc(ActivityRestDocClosure1x23x3x1)
                sampleValue(ActivityRestDocClosure1x23x3x2)
                readOnly(ActivityRestDocClosure1x23x3x3)
            }
            property(ActivityRestDocClosure1x23x4) {
                doc(ActivityRestDocClosure1x23x5x1)
                readOnly(ActivityRestDocClosure1x23x5x2)
            }
        }

        // Group visibility item: four properties, the first two with sample values and the last
        // two with doc and readOnly only.
        entity<VisibilityGroupActivityItem> {
            doc(ActivityRestDocClosure1x24x1)
            property(ActivityRestDocClosure1x24x2) {
                doc(ActivityRestDocClosure1x24x3x1)
                sampleValue(ActivityRestDocClosure1x24x3x2)
                readOnly(ActivityRestDocClosure1x24x3x3)
            }
            property(ActivityRestDocClosure1x24x4) {
                doc(ActivityRestDocClosure1x24x5x1)
                sampleValue(ActivityRestDocClosure1x24x5x2)
                readOnly(ActivityRestDocClosure1x24x5x3)
            }
            property(ActivityRestDocClosure1x24x6) {
                doc(ActivityRestDocClosure1x24x7x1)
                readOnly(ActivityRestDocClosure1x24x7x2)
            }
            property(ActivityRestDocClosure1x24x8) {
                doc(ActivityRestDocClosure1x24x9x1)
                readOnly(ActivityRestDocClosure1x24x9x2)
            }
        }

        // User visibility item, with the same layout as the group one: sample values on the first
        // two of its four properties.
        entity<VisibilityUserActivityItem> {
            doc(ActivityRestDocClosure1x25x1)
            property(ActivityRestDocClosure1x25x2) {
                doc(ActivityRestDocClosure1x25x3x1)
                sampleValue(ActivityRestDocClosure1x25x3x2)
                readOnly(ActivityRestDocClosure1x25x3x3)
            }
            property(ActivityRestDocClosure1x25x4) {
                doc(ActivityRestDocClosure1x25x5x1)
                sampleValue(ActivityRestDocClosure1x25x5x2)
                readOnly(ActivityRestDocClosure1x25x5x3)
            }
            property(ActivityRestDocClosure1x25x6) {
                doc(ActivityRestDocClosure1x25x7x1)
                readOnly(ActivityRestDocClosure1x25x7x2)
            }
            property(ActivityRestDocClosure1x25x8) {
                doc(ActivityRestDocClosure1x25x9x1)
                readOnly(ActivityRestDocClosure1x25x9x2)
            }
        }

        // Custom-field item: a returnType-only property followed by two doc and readOnly
        // properties.
        entity<CustomFieldActivityItem> {
            doc(ActivityRestDocClosure1x26x1)
            property(ActivityRestDocClosure1x26x2) {
                returnType(ActivityRestDocClosure1x26x3x1)
            }
            property(ActivityRestDocClosure1x26x4) {
                doc(ActivityRestDocClosure1x26x5x1)
                readOnly(ActivityRestDocClosure1x26x5x2)
            }
            property(ActivityRestDocClosure1x26x6) {
                doc(ActivityRestDocClosure1x26x7x1)
                readOnly(ActivityRestDocClosure1x26x7x2)
            }
        }

        // Text custom-field item; same layout as the custom-field item but with a third doc and
        // readOnly property, for four in total.
        entity<TextCustomFieldActivityItem> {
            doc(ActivityRestDocClosure1x27x1)
            property(ActivityRestDocClosure1x27x2) {
                returnType(ActivityRestDocClosure1x27x3x1)
            }
            property(ActivityRestDocClosure1x27x4) {
                doc(ActivityRestDocClosure1x27x5x1)
                readOnly(ActivityRestDocClosure1x27x5x2)
            }
            property(ActivityRestDocClosure1x27x6) {
                doc(ActivityRestDocClosure1x27x7x1)
                readOnly(ActivityRestDocClosure1x27x7x2)
            }
            property(ActivityRestDocClosure1x27x8) {
                doc(ActivityRestDocClosure1x27x9x1)
                readOnly(ActivityRestDocClosure1x27x9x2)
            }
        }

    }

    // Doc link to an entity, optionally with an escaped generic parameter.
    internal fun <T : Entity> entityLink(e: Class<T>, parameter: String? = null): String = e.simpleName.let {
        // The inner it is the parameter and shadows the outer it, which holds the simple name. A
        // null parameter yields an empty suffix through orEmpty; otherwise the angle brackets are
        // written as the HTML entities &lt; and &gt;.
        val generic = parameter?.let {
            "&lt;$it&gt;"
        }.orEmpty()
        // For a class whose simpleName is Foo and a parameter "Bar", this calls link("Foo",
        // "Foo&lt;Bar&gt;"). With no parameter, both arguments are just "Foo", since the outer it
        // and e.simpleName hold the same value.
        link(it, e.simpleName + generic)
    }

}
