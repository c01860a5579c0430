package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.li
import jetbrains.youtrack.gaprest.doc.model.list
import jetbrains.youtrack.gaprest.doc.model.p
import jetbrains.youtrack.gaprest.doc.model.table
import jetbrains.youtrack.gaprest.doc.model.td
import jetbrains.youtrack.gaprest.doc.model.tr

// Documents activity categories as a table of category IDs and their activity item types
internal class ActivityRestDocClosure1x7x1(private val options: Sequence<CreateActivityData>) : (GapDocStringBuilder) -> Unit {
    /**
     * Writes an introductory paragraph, then a table with a header row followed by one row per
     * element of options, in sequence order.
     */
    override fun invoke(doc: GapDocStringBuilder) {
        doc.p {
            """
                Represents all activities of the similar nature. The following table shows available activity categories
                and activity items that match them. You can provide category IDs in the <code>categories</code> query 
                parameter for <code>GET</code> requests to the activity-related endpoints.
            """
        }
        doc.table {
            // The header row labels the two columns that each later row fills.
            tr {
                td { "Activity category ID" }
                td { "Activity item type" }
            }
            // An empty options sequence leaves the table with only its header row.
            for (createActivityData in options) {
                tr {
                    // The first cell holds the category class's simple name, without its package.
                    td { createActivityData.categoryClass.simpleName }
                    td {
                        // The second cell nests a list, so a category with no activity classes
                        // gets an empty list.
                        list {
                            for (activityClass in createActivityData.activityClasses) {
                                // Each item's content comes from
                                // ActivityRestDocClosure.entityLink, given the activity class and
                                // the category's nullable genericParameter.
                                li { ActivityRestDocClosure.entityLink(activityClass, createActivityData.genericParameter) }
                            }
                        }
                    }
                }
            }
        }
    }
}
