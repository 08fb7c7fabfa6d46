// Stand-in for GeoTools, which no registry here serves.
package org.geotools.styling;

import java.util.ArrayList;
import java.util.List;

import org.opengis.filter.expression.Expression;

public class Graphic {
    private final List<Mark> graphicalSymbols = new ArrayList<Mark>();
    private Expression size;

    public List<Mark> graphicalSymbols() {
        return graphicalSymbols;
    }

    /**
     * Kept only; GeoTools draws marks this size.
     */
    public void setSize(Expression size) {
        this.size = size;
    }
}
