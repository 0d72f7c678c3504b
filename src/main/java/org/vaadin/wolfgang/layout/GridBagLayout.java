/*
 * Lays out child components on a CSS grid by writing inline style properties on the container
 * element and on each child. Container methods set display, grid-template-columns,
 * grid-template-rows and grid-gap, while per-child methods write grid-column and grid-row as
 * "position / span n" strings. getDimensions reads those strings back by parsing, setDimensions
 * formats them, and resize chains the two to keep a child's position while replacing its size. The
 * element styles are the only state, as the class keeps no instance fields.
 */
package org.vaadin.wolfgang.layout;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasComponents;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.orderedlayout.ThemableLayout;
import com.vaadin.flow.dom.Style;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Grid bag layout for arranging components on a CSS grid.
 */
@Tag("grid-container")
public class GridBagLayout extends Component
        implements ThemableLayout, HasComponents, HasStyle {

    /**
     * CSS constants representing Grid container and item sizing options.
     */
    public enum Width {

        NONE("none"),
        AUTO("auto"),
        MAX_CONTENT("max-content"),
        MIN_CONTENT("min-content"),
        LENGTH("length"),
        INITIAL("initial"),
        INHERIT("inherit");

        /**
         * Exact token written into grid-template-columns by the constructor and setColumnWidths.
         */
        private final String css;

        Width(String css) {
            this.css = css;
        }

        public String getCss() {
            return css;
        }
    }

    public GridBagLayout() {
        // Every constructor starts here, so a new layout is a block-level grid until
        // setFullSize(false) is called.
        setFullSize(true);
    }

    /**
     * true writes display:grid and false writes inline-grid, replacing any display value set
     * earlier.
     */
    public void setFullSize(boolean state) {
        Style style = getElement().getStyle();
        if (state) {
            style.set("display", "grid");
        } else {
            style.set("display", "inline-grid");
        }
    }

    /**
     * Create a grid with the given number of columns and rows.
     */
    public GridBagLayout(int numberOfColumns, int numberOfRows) {
        this();

        // Zero passes both checks; the joining collector then yields an empty string, so the
        // template property is set to "".
        if (numberOfColumns < 0) {
            throw new IllegalArgumentException("column count must be positive");
        }

        if (numberOfRows < 0) {
            throw new IllegalArgumentException("row count must be positive");
        }

        Style style = getElement().getStyle();
        // One "auto" track per column, e.g. 3 columns gives "auto auto auto".
        style.set("grid-template-columns",
                Stream.generate(() -> Width.AUTO.getCss())
                        .limit(numberOfColumns)
                        .collect(Collectors.joining(" ")));
        style.set("grid-template-rows",
                Stream.generate(() -> Width.AUTO.getCss())
                        .limit(numberOfRows)
                        .collect(Collectors.joining(" ")));
    }

    /**
     * Column indices are 1-based. The whole template is rebuilt, so any column not listed in this
     * call reverts to auto even if an earlier call gave it another width.
     */
    public void setColumnWidths(Width width, int... columns) {
        Set<Integer> columnSet = new HashSet<>();
        for (int column : columns) {
            columnSet.add(column);
        }

        // The track count is the larger of the highest requested index and the current number of
        // template tokens, so the template can grow but never shrink. An empty columns array makes
        // getAsInt throw NoSuchElementException.
        int max = Math.max(Arrays.stream(columns).max().getAsInt(),
                StringUtils.split(StringUtils.defaultString(getElement()
                        .getStyle().get("grid-template-columns"))).length);
        // A lambda cannot change a local int, so the counter is an AtomicInteger starting at 1 to
        // match the indices. Example: with "auto auto auto" and columns 2 and 5 at MIN_CONTENT,
        // max is 5 and the result is "auto min-content auto auto min-content".
        AtomicInteger column = new AtomicInteger(1);

        Style style = getElement().getStyle();
        style.set("grid-template-columns",
                Stream.generate(() -> {
                    if (columnSet.contains(column.getAndIncrement())) {
                        return width;
                    }
                    return Width.AUTO;
                })
                        .map(Width::getCss)
                        .limit(max)
                        .collect(Collectors.joining(" ")));
    }

    /**
     * Set the gap between the grid elements.
     */
    public void setGap(int pixels) {
        Style style = getElement().getStyle();
        // grid-gap with one value sets both row and column gaps.
        style.set("grid-gap", pixels + "px");
    }

    /**
     * Sets the dimensions of the given component accordingly.
     */
    public void setDimensions(Component child, Dimensions dimensions) {
        // Horizontal values go to grid-column and vertical values to grid-row. When both parts are
        // null the formatted string is empty, and the property is removed rather than set to "".
        String style = formatGridElementString(
                dimensions.hpos,
                dimensions.hsize);
        if (StringUtils.isNotEmpty(style)) {
            child.getElement().getStyle().set("grid-column", style);
        } else {
            child.getElement().getStyle().remove("grid-column");
        }
        style = formatGridElementString(
                dimensions.vpos,
                dimensions.vsize);
        if (StringUtils.isNotEmpty(style)) {
            child.getElement().getStyle().set("grid-row", style);
        } else {
            child.getElement().getStyle().remove("grid-row");
        }
    }

    private String getValue(Integer val) {
        return val != null && val > 0 ? val.toString() : "1";
    }

    /**
     * pos is null only when neither property has a position part, and size is null likewise.
     * Otherwise one component may still be null, e.g. grid-column "2 / span 3" with no grid-row
     * gives pos (2, null) and size (3, null).
     */
    public Dimensions getDimensions(Component child) {
        String style = child.getElement().getStyle().get("grid-column");
        Pair<Integer, Integer> horizontalValues = parseElementString(style);

        style = child.getElement().getStyle().get("grid-row");
        Pair<Integer, Integer> verticalValues = parseElementString(style);

        Dimension pos = null;
        if (horizontalValues.getLeft() != null
                || verticalValues.getLeft() != null) {
            pos = new Dimension(horizontalValues.getLeft(),
                    verticalValues.getLeft());
        }
        Dimension size = null;
        if (horizontalValues.getRight() != null
                || verticalValues.getRight() != null) {
            size = new Dimension(horizontalValues.getRight(),
                    verticalValues.getRight());
        }

        return new Dimensions(pos, size);
    }

    /**
     * Resize the given component.
     *
     * @param dimension the new size
     */
    public void resize(Component child, Dimension dimension) {
        Dimensions dimensions = getDimensions(child);
        // The position comes from the parsed styles. A null component in the new size drops that
        // span, so a Dimension with a null v clears the row span.
        Dimensions newDimensions = new Dimensions(dimensions.getPosition(),
                dimension);
        setDimensions(child, newDimensions);
    }

    /**
     * Examples: (2, 3) gives "2 / span 3", (null, 3) gives "span 3", (2, null) gives "2", and
     * (null, null) gives "".
     */
    private String formatGridElementString(Integer pos, Integer span) {
        StringWriter resultBuffer = new StringWriter();
        if (pos != null) {
            resultBuffer.append(String.valueOf(pos));
        }
        if (span != null) {
            if (pos != null) {
                resultBuffer.append(" / ");
            }
            resultBuffer.append("span ");
            resultBuffer.append(String.valueOf(span));
        }
        return resultBuffer.toString();
    }

    /**
     * Reads back the format written by formatGridElementString into (position, span). Tokens that
     * are not integers after cleanup make Integer.valueOf throw NumberFormatException.
     */
    private Pair<Integer, Integer> parseElementString(String style) {
        if (StringUtils.isEmpty(style)) {
            return Pair.of(null, null);
        }
        
        List<String> elements = Arrays.stream(
                style.split("/"))
                        .map(String::trim)
                .collect(Collectors.toList());
        switch (elements.size()) {
            case 0:
                return Pair.of(null, null);
            case 1:
                String s = elements.get(0);
                if (s.contains("span")) {
                    // replaceChars deletes every single character s, p, a and n rather than the
                    // word, which is enough to turn "span 3" into "3" after trimming.
                    s = StringUtils.replaceChars(s, "span", "").trim();
                    return Pair.of(null, Integer.valueOf(s));
                } else {
                    return Pair.of(Integer.valueOf(s), null);
                }
            case 2:
                // The second part is read as the span count.
                String spanString = StringUtils
                        .replaceChars(elements.get(1), "span", "").trim();
                return Pair.of(
                        Integer.valueOf(elements.get(0)),
                        Integer.valueOf(spanString));
            default:
                // More than one slash, such as "1 / 2 / 3", is rejected.
                throw new IllegalStateException(
                        style + " is invalid. Should consist of maximum one '/'");
        }
    }

    /**
     * Pair of nullable values: Dimensions takes h as the horizontal (column) part and v as the
     * vertical (row) part, for both positions and sizes.
     */
    public static class Dimension {

        private final Integer h;
        private final Integer v;

        public Dimension(Integer h, Integer v) {
            this.h = h;
            this.v = v;
        }

        public Integer getH() {
            return h;
        }

        public Integer getV() {
            return v;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Dimension)) {
                return false;
            }

            Dimension other = (Dimension) obj;

            return Objects.equals(h, other.h)
                    && Objects.equals(v, other.v);
        }
    }

    /**
     * Each field may be null, meaning that part is left out of the grid-column or grid-row string.
     */
    public static class Dimensions {

        private final Integer vpos;
        private final Integer hpos;
        private final Integer vsize;
        private final Integer hsize;

        /**
         * Unpacks the pairs in the order top, left, height, width; a null pair makes both of its
         * fields null.
         */
        public Dimensions(Dimension pos, Dimension size) {
            this(pos != null ? pos.v : null,
                    pos != null ? pos.h : null,
                    size != null ? size.v : null,
                    size != null ? size.h : null
            );
        }

        /**
         * Arguments run vertical-first: top and height are row values, left and width are column
         * values.
         */
        public Dimensions(Integer top, Integer left,
                Integer height, Integer width) {
            this.vpos = top;
            this.hpos = left;
            this.vsize = height;
            this.hsize = width;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Dimensions)) {
                return false;
            }

            Dimensions other = (Dimensions) obj;

            return Objects.equals(vpos, other.vpos)
                    && Objects.equals(hpos, other.hpos)
                    && Objects.equals(vsize, other.vsize)
                    && Objects.equals(hsize, other.hsize);
        }

        @Override
        public String toString() {
            // Absent values print as "null".
            return "top: " + vpos
                    + " left: " + hpos
                    + " height: " + vsize
                    + " width: " + hsize;
        }

        /**
         * These getters return 1 for null, zero or negative values, so a caller cannot tell an
         * absent value from 1.
         */
        public int getHpos() {
            return getIntValue(hpos);
        }

        public int getVpos() {
            return getIntValue(vpos);
        }

        public int getHsize() {
            return getIntValue(hsize);
        }

        public int getVsize() {
            return getIntValue(vsize);
        }

        /**
         * Shared rule for the four int getters: only positive values pass through.
         */
        private static int getIntValue(Integer val) {
            return val != null && val > 0 ? val.intValue() : 1;
        }

        /**
         * Unlike the int getters, this returns the raw nullable values, which resize relies on to
         * keep an absent position absent.
         */
        public Dimension getPosition() {
            return new Dimension(hpos, vpos);
        }

        public Dimension getSize() {
            return new Dimension(hsize, vsize);
        }
    }
}
