// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves.
package org.opengis.feature.type;

public class GeometryType {
    private final Class<?> binding;

    public GeometryType(Class<?> binding) {
        this.binding = binding;
    }

    public Class<?> getBinding() {
        return binding;
    }
}
