// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves.
package org.opengis.feature.simple;

import org.opengis.feature.type.GeometryDescriptor;

public class SimpleFeatureType {
    private final GeometryDescriptor geometryDescriptor;

    public SimpleFeatureType(GeometryDescriptor geometryDescriptor) {
        this.geometryDescriptor = geometryDescriptor;
    }

    public GeometryDescriptor getGeometryDescriptor() {
        return geometryDescriptor;
    }
}
