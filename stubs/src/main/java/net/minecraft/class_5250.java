package net.minecraft;

import java.util.function.UnaryOperator;

/** Stand-in for Minecraft's MutableText (class_5250): a literal text whose style can be changed. */
public class class_5250 implements class_2561 {
    private final String literal;
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        this.style = styleUpdater.apply(this.style);
        return this;
    }

    @Override
    public String getString() {
        return this.literal;
    }

    @Override
    public class_2583 method_10866() {
        return this.style;
    }
}
