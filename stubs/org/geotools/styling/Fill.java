// Stand-in for GeoTools, which no registry here serves: a fill's colour and opacity.
package org.geotools.styling;

import org.opengis.filter.expression.Expression;

public class Fill {
    private final Expression color;
    private final Expression opacity;

    public Fill(Expression color, Expression opacity) {
        this.color = color;
        this.opacity = opacity;
    }

    public Expression getColor() {
        return color;
    }

    public Expression getOpacity() {
        return opacity;
    }
}
