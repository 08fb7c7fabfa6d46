// Stand-in for GeoTools, which no registry here serves.
package org.geotools.data.simple;

import java.util.Iterator;

import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureIterator {
    private final Iterator<SimpleFeature> features;

    public SimpleFeatureIterator(Iterator<SimpleFeature> features) {
        this.features = features;
    }

    public boolean hasNext() {
        return features.hasNext();
    }

    public SimpleFeature next() {
        return features.next();
    }

    /**
     * Does nothing in this stub; in GeoTools, close releases the resources the iterator holds.
     */
    public void close() {
    }
}
