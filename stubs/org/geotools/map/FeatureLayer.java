// Stand-in for GeoTools, which no registry here serves: features drawn in a style.
package org.geotools.map;

import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.styling.Style;

public class FeatureLayer extends Layer {
    private final SimpleFeatureSource featureSource;
    private Style style;

    public FeatureLayer(SimpleFeatureSource featureSource, Style style) {
        this.featureSource = featureSource;
        this.style = style;
    }

    public SimpleFeatureSource getFeatureSource() {
        return featureSource;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
