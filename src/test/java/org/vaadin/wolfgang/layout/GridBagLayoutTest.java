/*
 * Checks GridBagLayout against the inline CSS grid styles it writes: track lists on the layout
 * element, grid-column and grid-row on each child, and theme names for margin, padding and
 * spacing. Each test builds on the shared fields, which JUnit recreates for every test method, so
 * no test sees another's changes. Placements are also read back through getDimensions to show that
 * parsing the child's style undoes setDimensions.
 */
package org.vaadin.wolfgang.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.dom.Style;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.vaadin.wolfgang.layout.GridBagLayout.Dimension;
import org.vaadin.wolfgang.layout.GridBagLayout.Dimensions;
import org.vaadin.wolfgang.layout.GridBagLayout.Width;

class GridBagLayoutTest {

    private final GridBagLayout layout = new GridBagLayout(3, 2);
    private final Span child = new Span("child");

    private Style style() {
        return layout.getElement().getStyle();
    }

    @Test
    void constructorSetsGridTracks() {
        assertEquals("grid", style().get("display"));
        // Three columns and two rows each start as an auto track.
        assertEquals("auto auto auto", style().get("grid-template-columns"));
        assertEquals("auto auto", style().get("grid-template-rows"));
        // A negative count for either axis is rejected.
        assertThrows(IllegalArgumentException.class, () -> new GridBagLayout(-1, 2));
        assertThrows(IllegalArgumentException.class, () -> new GridBagLayout(2, -1));
    }

    @Test
    void fullSizeSwitchesDisplay() {
        layout.setFullSize(false);
        assertEquals("inline-grid", style().get("display"));
        layout.setFullSize(true);
        assertEquals("grid", style().get("display"));
    }

    @Test
    void columnWidthsSetListedColumnsUpToHighest() {
        // Listing column 4 grows the three-column template to four; columns 2 and 4 take the width
        // and columns 1 and 3 stay auto.
        layout.setColumnWidths(Width.MAX_CONTENT, 4, 2);
        assertEquals("auto max-content auto max-content",
                style().get("grid-template-columns"));

        GridBagLayout fourColumns = new GridBagLayout(4, 1);
        // Here the highest listed column is inside the grid, so the count stays at four.
        fourColumns.setColumnWidths(Width.MIN_CONTENT, 2);
        assertEquals("auto min-content auto auto", fourColumns.getElement()
                .getStyle().get("grid-template-columns"));
    }

    @Test
    void gapIsInPixels() {
        layout.setGap(12);
        assertEquals("12px", style().get("grid-gap"));
    }

    @Test
    void setDimensionsWritesColumnAndRow() {
        layout.add(child);
        Style childStyle = child.getElement().getStyle();

        // Arguments are vertical position, horizontal position, vertical size, horizontal size:
        // row 2 spanning 3, column 1 spanning 4.
        layout.setDimensions(child, new Dimensions(2, 1, 3, 4));
        assertEquals("1 / span 4", childStyle.get("grid-column"));
        assertEquals("2 / span 3", childStyle.get("grid-row"));

        // Without sizes only the start line is written, and without positions only the span.
        layout.setDimensions(child, new Dimensions(2, 1, null, null));
        assertEquals("1", childStyle.get("grid-column"));
        layout.setDimensions(child, new Dimensions(null, null, 3, 4));
        assertEquals("span 4", childStyle.get("grid-column"));

        // All four null clears both properties.
        layout.setDimensions(child, new Dimensions(null, null, null, null));
        assertNull(childStyle.get("grid-column"));
        assertNull(childStyle.get("grid-row"));
    }

    @Test
    void getDimensionsReadsBackWhatWasSet() {
        layout.add(child);
        for (Dimensions dimensions : new Dimensions[] {
                new Dimensions(2, 1, 3, 4),
                new Dimensions(2, 1, null, null),
                new Dimensions(null, null, 3, 4) }) {
            layout.setDimensions(child, dimensions);
            assertEquals(dimensions, layout.getDimensions(child));
        }
        // After the loop the child holds (null, null, 3, 4); getHpos and getVpos report 1 when no
        // position was set.
        Dimensions sizeOnly = layout.getDimensions(child);
        assertEquals(1, sizeOnly.getHpos());
        assertEquals(1, sizeOnly.getVpos());
        assertEquals(4, sizeOnly.getHsize());

        // A three-part value matches neither a start nor a start/span form, so reading it back
        // fails.
        child.getElement().getStyle().set("grid-column", "1 / 2 / 3");
        assertThrows(IllegalStateException.class,
                () -> layout.getDimensions(child));
    }

    @Test
    void resizeKeepsPosition() {
        layout.add(child);
        layout.setDimensions(child, new Dimensions(2, 1, 1, 1));
        // Dimension takes horizontal then vertical size, so (3, 2) becomes three columns by two
        // rows while row 2, column 1 stay.
        layout.resize(child, new Dimension(3, 2));
        assertEquals(new Dimensions(2, 1, 2, 3), layout.getDimensions(child));
    }

    @Test
    void addAndRemoveChildren() {
        Span other = new Span("other");
        layout.add(child, other);
        Element element = layout.getElement();
        assertEquals(2, element.getChildCount());
        assertEquals(other.getElement(), element.getChild(1));

        layout.remove(child);
        assertEquals(1, element.getChildCount());
        assertEquals(other.getElement(), element.getChild(0));
    }

    @Test
    void themeVariantsToggle() {
        layout.setMargin(true);
        layout.setPadding(true);
        layout.setSpacing(true);
        assertTrue(layout.getElement().getThemeList()
                .containsAll(List.of("margin", "padding", "spacing")));

        layout.setMargin(false);
        layout.setPadding(false);
        layout.setSpacing(false);
        // Clearing every variant removes the theme attribute rather than leaving it empty.
        assertFalse(layout.getElement().hasAttribute("theme"));
    }
}
