Test message: the Jabber settings work.
