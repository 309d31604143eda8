// Stand-in for Brigadier's CommandNode: a literal or an argument, its children, its requirement and its command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    public final String name;
    public final ArgumentType<?> type;
    public final Predicate<S> requirement;
    public final Command<S> command;
    public final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    /** A literal of the same name takes the new node's children and command. */
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> c : children) {
            if (c.type == null && node.type == null && c.name.equals(node.name)) {
                node.children.forEach(c::addChild);
                return;
            }
        }
        children.add(node);
    }
}
