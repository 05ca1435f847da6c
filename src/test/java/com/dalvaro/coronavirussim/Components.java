package com.dalvaro.coronavirussim;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

/**
 * Finds a component of the window, as a user finds it by its text.
 */
public class Components {

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
