// Stand-in for GeoTools, which no registry here serves: the features of a store, read once and kept.
package org.geotools.data.simple;

import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureSource {
    private final SimpleFeatureType schema;
    private final List<SimpleFeature> features;

    public SimpleFeatureSource(SimpleFeatureType schema, List<SimpleFeature> features) {
        this.schema = schema;
        this.features = features;
    }

    public SimpleFeatureCollection getFeatures() {
        return new SimpleFeatureCollection(features);
    }

    public SimpleFeatureType getSchema() {
        return schema;
    }
}
