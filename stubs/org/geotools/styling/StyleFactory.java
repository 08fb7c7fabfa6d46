// Stand-in for GeoTools, which no registry here serves: makes the parts of a style.
package org.geotools.styling;

import org.opengis.filter.expression.Expression;

public class StyleFactory {

    public Stroke createStroke(Expression color, Expression width) {
        return new Stroke(color, width);
    }

    public Fill createFill(Expression color, Expression opacity) {
        return new Fill(color, opacity);
    }

    public Symbolizer createPolygonSymbolizer(Stroke stroke, Fill fill, String geometryPropertyName) {
        return new Symbolizer(stroke, fill, geometryPropertyName);
    }

    public Symbolizer createLineSymbolizer(Stroke stroke, String geometryPropertyName) {
        return new Symbolizer(stroke, null, geometryPropertyName);
    }

    public Mark getCircleMark() {
        return new Mark();
    }

    public Graphic createDefaultGraphic() {
        return new Graphic();
    }

    // a point is drawn in the fill and outline of the graphic's mark
    public Symbolizer createPointSymbolizer(Graphic graphic, String geometryPropertyName) {
        Mark mark = graphic.graphicalSymbols().get(0);
        return new Symbolizer(mark.stroke, mark.fill, geometryPropertyName);
    }

    public Rule createRule() {
        return new Rule();
    }

    public FeatureTypeStyle createFeatureTypeStyle() {
        return new FeatureTypeStyle();
    }

    public Style createStyle() {
        return new Style();
    }
}
