// Stand-in for GeoTools, which no registry here serves.
package org.geotools.filter;

import com.vividsolutions.jts.geom.Geometry;

public class AreaFunction {

    public double getArea(Geometry geometry) {
        return geometry.getArea();
    }
}
