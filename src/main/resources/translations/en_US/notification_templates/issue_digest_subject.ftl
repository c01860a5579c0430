${(issue.id)!""}: ${(issue.summary)!""}
