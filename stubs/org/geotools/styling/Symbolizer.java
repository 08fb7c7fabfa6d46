// Stand-in for GeoTools, which no registry here serves: how one geometry attribute is drawn.
package org.geotools.styling;

public class Symbolizer {
    private final Stroke stroke;
    private final Fill fill;
    private final String geometryPropertyName;

    public Symbolizer(Stroke stroke, Fill fill, String geometryPropertyName) {
        this.stroke = stroke;
        this.fill = fill;
        this.geometryPropertyName = geometryPropertyName;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public Fill getFill() {
        return fill;
    }

    public String getGeometryPropertyName() {
        return geometryPropertyName;
    }
}
