// Stand-in for GeoTools, which no registry here serves.
package org.geotools.styling;

public class Mark {
    Fill fill;
    Stroke stroke;

    public void setFill(Fill fill) {
        this.fill = fill;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }
}
