// Stand-in for Brigadier's ArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    protected Predicate<S> requirement = s -> true;
    protected Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        // The child stays unbuilt until build() runs, while Brigadier builds it here in then().
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> r) {
        requirement = r;
        return getThis();
    }

    public T executes(Command<S> c) {
        command = c;
        return getThis();
    }

    public abstract CommandNode<S> build();

    protected CommandNode<S> withChildren(CommandNode<S> node) {
        for (ArgumentBuilder<S, ?> c : children) node.addChild(c.build());
        return node;
    }
}
