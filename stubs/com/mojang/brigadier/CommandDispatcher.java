// Stand-in for Brigadier's CommandDispatcher: walks a command's words down the tree, checking requirements, and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        String[] words = input.trim().isEmpty() ? new String[0] : input.trim().split("\\s+");
        for (String w : words) {
            CommandNode<S> next = null;
            CommandSyntaxException bad = null;
            // Children are tried in the order they were added and the first match wins, whereas
            // Brigadier prefers a child literal that matches the word over any argument.
            for (CommandNode<S> c : node.children) {
                if (!c.requirement.test(source)) continue;
                if (c.type == null) {
                    if (c.name.equals(w)) {
                        next = c;
                        break;
                    }
                } else {
                    try {
                        args.put(c.name, c.type.parse(w));
                        next = c;
                        break;
                    } catch (CommandSyntaxException e) {
                        bad = e;
                    }
                }
            }
            if (next == null) throw bad != null ? bad : new CommandSyntaxException("Unknown or incomplete command, see below for error");
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.command.run(new CommandContext<>(source, args));
    }
}
