// Stand-in for GeoTools, which no registry here serves.
package org.geotools.map;

public abstract class Layer {
}
