<p>The mail from ${fromEmail!""} was not submitted: its sender may not report issues in the project.</p>
