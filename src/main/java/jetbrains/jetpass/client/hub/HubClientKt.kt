package jetbrains.jetpass.client.hub
