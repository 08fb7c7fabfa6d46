// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves: a value, fixed or taken from a feature.
package org.opengis.filter.expression;

public interface Expression {

    Object evaluate(Object feature);
}
