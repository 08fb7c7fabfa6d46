// Stand-in for GeoTools, which no registry here serves.
package org.geotools.styling;

import java.util.ArrayList;
import java.util.List;

public class Style {
    private final List<FeatureTypeStyle> featureTypeStyles = new ArrayList<FeatureTypeStyle>();

    public List<FeatureTypeStyle> featureTypeStyles() {
        return featureTypeStyles;
    }
}
