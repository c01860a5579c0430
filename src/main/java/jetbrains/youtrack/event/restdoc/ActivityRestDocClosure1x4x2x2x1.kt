package jetbrains.youtrack.event.restdoc

      /**
       * Sample URI for one issue; ampersands are escaped as &amp; for the generated markup.
       */
      object ActivityRestDocClosure1x4x2x2x1 : () -> String by({
        "https://example.myjetbrains.com/youtrack/api/issues/2-31/activitiesPage?fields=id,beforeCursor,afterCursor,activities(id,author(name,login),timestamp)"
            .plus("&amp;categories=CommentsCategory,IssueCreatedCategory,SummaryCategory,WorkItemCategory,ProjectCategory,IssueVisibilityCategory,AttachmentsCategory")
      })
