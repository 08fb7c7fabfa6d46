// Stand-in for GeoTools, which no registry here serves: features in file order.
package org.geotools.data.simple;

import java.util.List;

import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureCollection {
    private final List<SimpleFeature> features;

    public SimpleFeatureCollection(List<SimpleFeature> features) {
        this.features = features;
    }

    public SimpleFeatureIterator features() {
        return new SimpleFeatureIterator(features.iterator());
    }
}
