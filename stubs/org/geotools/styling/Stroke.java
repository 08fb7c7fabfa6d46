// Stand-in for GeoTools, which no registry here serves: an outline's colour and width.
package org.geotools.styling;

import org.opengis.filter.expression.Expression;

public class Stroke {
    private final Expression color;
    private final Expression width;

    public Stroke(Expression color, Expression width) {
        this.color = color;
        this.width = width;
    }

    public Expression getColor() {
        return color;
    }

    public Expression getWidth() {
        return width;
    }
}
