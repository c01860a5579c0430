Your message became a comment of the issue ${(issue.id)!""} ${(issue.summary)!""}.
