/*
 * Documents the query parameters shared by activity REST methods. Invoked with a GapMethodDocRef,
 * it declares categories, reverse, start, end and author, each with a name, a GQueryParamType and
 * a doc block. The categories text is assembled from separate paragraph and list closures. The
 * other four use inline triple-quoted strings that each doc block returns as its last expression.
 * The object holds no state, so the same instance can be applied to any number of method refs.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef
import jetbrains.youtrack.gaprest.doc.model.list
import jetbrains.youtrack.gaprest.doc.model.p

internal object ActivityRestDocFillCommonParametersClosure1x1 : (GapMethodDocRef) -> Unit {
  override fun invoke(docRef: GapMethodDocRef) {
    // The categories description is two paragraphs, then a list, then a closing paragraph;
    // reordering these p and list calls reorders the rendered text.
    docRef.queryParameter("categories", GQueryParamType.STRING) {
      doc {
        p(ActivityRestDocFillCommonParametersClosure1x1x1x1x1)
        p(ActivityRestDocFillCommonParametersClosure1x1x1x1x2)

        list(action = ActivityRestDocFillCommonParametersClosure1x1x1x1x3)

        p(ActivityRestDocFillCommonParametersClosure1x1x1x1x4)
      }
    }
    // Declared BOOLEAN; the text documents false, oldest first, as the default.
    docRef.queryParameter("reverse", GQueryParamType.BOOLEAN) {
      doc {
        """
                Indicates whether the order of returning activities is from newest to oldest or the opposite.
                If "false", then the oldest activity item that matches a selected filter is returned first.
                If "true", then the newest activity is returned first. By default, "false".
                """
      }
    }
    // Declared STRING although the text calls it a timestamp; the documented default for a missing
    // start is 0.
    docRef.queryParameter("start", GQueryParamType.STRING) {
      doc {
        """
                Start timestamp of the time interval the activity timestamp belongs to.
                If the parameter is not set, it is considered to be 0.
                """
      }
    }
    // Pairs with start: by the documented defaults, an unset start and end span 0 to
    // Long.MAX_VALUE.
    docRef.queryParameter("end", GQueryParamType.STRING) {
      doc {
        """
                End timestamp of the time interval the activity timestamp belongs to.
                If the parameter is not set, it is considered as Long.MAX_VALUE.
                """
      }
    }
    docRef.queryParameter("author", GQueryParamType.STRING) {
      doc {
        """
                Parameter to filter activities by the author. The database id or login, or Hub id,
                or 'me' for the current logged in user could be specified.
                """
      }
    }
  }
}
