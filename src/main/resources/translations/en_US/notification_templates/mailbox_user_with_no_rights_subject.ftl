Mail from ${fromEmail!""} was not submitted
