// Stand-in for Brigadier's CommandContext: the source that runs a command and the line it typed.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S, val input: String)
