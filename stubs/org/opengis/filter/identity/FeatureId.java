// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves: equal when the ids are equal.
package org.opengis.filter.identity;

public class FeatureId {
    private final String id;

    public FeatureId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FeatureId && ((FeatureId) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
