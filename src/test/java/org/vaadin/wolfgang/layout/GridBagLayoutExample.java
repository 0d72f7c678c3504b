/*
 * Builds a three-column, two-row grid with an 8 pixel gap, places three spans on it, then prints
 * the grid's HTML and the title's placement as read back from its style.
 */
package org.vaadin.wolfgang.layout;

import com.vaadin.flow.component.html.Span;

/**
 * Places three components on a three-column grid and prints the result.
 */
public class GridBagLayoutExample {

    public static void main(String[] args) {
        GridBagLayout layout = new GridBagLayout(3, 2);
        Span title = new Span("title");
        Span left = new Span("left");
        Span right = new Span("right");
        layout.add(title, left, right);
        layout.setGap(8);

        layout.setDimensions(title, new GridBagLayout.Dimensions(1, 1, 1, 2));
        layout.setDimensions(left, new GridBagLayout.Dimensions(2, 1, null, null));
        layout.setDimensions(right, new GridBagLayout.Dimensions(1, 3, 1, 1));
        // Keeps row 1 and column 3 but lets the right span cover two rows.
        layout.resize(right, new GridBagLayout.Dimension(1, 2));

        System.out.println(layout.getElement().getOuterHTML());
        System.out.println(layout.getDimensions(title));
    }
}
