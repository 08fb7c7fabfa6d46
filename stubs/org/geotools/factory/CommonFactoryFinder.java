// Stand-in for GeoTools, which no registry here serves.
package org.geotools.factory;

import org.geotools.styling.StyleFactory;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.FilterFactory2;

public class CommonFactoryFinder {

    /**
     * Each call builds a new factory in this stub, whereas GeoTools looks the factory up in its
     * registry and returns the instance found there.
     */
    public static StyleFactory getStyleFactory() {
        return new StyleFactory();
    }

    public static FilterFactory getFilterFactory() {
        return new FilterFactory2();
    }

    public static FilterFactory2 getFilterFactory2() {
        return new FilterFactory2();
    }
}
