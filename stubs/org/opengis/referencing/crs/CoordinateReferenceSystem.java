// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves: no reference system is modelled.
package org.opengis.referencing.crs;

public interface CoordinateReferenceSystem {
}
