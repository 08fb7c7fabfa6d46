// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves: FilterFactory2 makes the filters.
package org.opengis.filter;

public class FilterFactory {
}
