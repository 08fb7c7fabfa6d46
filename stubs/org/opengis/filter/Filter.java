// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves.
package org.opengis.filter;

public interface Filter {

    boolean evaluate(Object object);
}
