// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves.
package org.opengis.geometry;

public interface BoundingBox {

    double getMinX();

    double getMinY();

    double getWidth();

    double getHeight();
}
