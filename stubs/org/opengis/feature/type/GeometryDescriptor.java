// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves: the geometry attribute.
package org.opengis.feature.type;

public class GeometryDescriptor {
    private final String localName;
    private final GeometryType type;

    public GeometryDescriptor(String localName, GeometryType type) {
        this.localName = localName;
        this.type = type;
    }

    public String getLocalName() {
        return localName;
    }

    public GeometryType getType() {
        return type;
    }
}
