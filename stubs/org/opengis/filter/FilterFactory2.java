// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves: JTS's predicates as filters.
package org.opengis.filter;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.Set;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.identity.FeatureId;

public class FilterFactory2 extends FilterFactory {
    private static final GeometryFactory FACTORY = new GeometryFactory();

    public Expression property(String name) {
        return feature -> ((SimpleFeature) feature).getAttribute(name);
    }

    public Expression literal(Object value) {
        return feature -> value;
    }

    /**
     * Both operands are evaluated and tested afresh for each feature; GeoTools prepares a literal
     * geometry operand once for faster repeated tests, with the same results.
     */
    public Filter intersects(Expression geometry1, Expression geometry2) {
        return feature -> geometry(geometry1, feature).intersects(geometry(geometry2, feature));
    }

    public Filter overlaps(Expression geometry1, Expression geometry2) {
        return feature -> geometry(geometry1, feature).overlaps(geometry(geometry2, feature));
    }

    public Filter contains(Expression geometry1, Expression geometry2) {
        return feature -> geometry(geometry1, feature).contains(geometry(geometry2, feature));
    }

    public Filter touches(Expression geometry1, Expression geometry2) {
        return feature -> geometry(geometry1, feature).touches(geometry(geometry2, feature));
    }

    public Filter or(Filter filter1, Filter filter2) {
        return feature -> filter1.evaluate(feature) || filter2.evaluate(feature);
    }

    public Filter id(Set<FeatureId> ids) {
        return feature -> ids.contains(((SimpleFeature) feature).getIdentifier());
    }

    // an envelope operand is taken as its rectangle
    private static Geometry geometry(Expression expression, Object feature) {
        Object value = expression.evaluate(feature);
        if (value instanceof Envelope) {
            return FACTORY.toGeometry((Envelope) value);
        }
        return (Geometry) value;
    }
}
