// Stand-in for GeoTools' OpenGIS interfaces, which no registry here serves: one record of a shapefile.
package org.opengis.feature.simple;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.filter.identity.FeatureId;
import org.opengis.geometry.BoundingBox;

public class SimpleFeature {
    private final FeatureId id;
    private final SimpleFeatureType type;
    private final Map<String, Object> attributes;

    public SimpleFeature(FeatureId id, SimpleFeatureType type, Map<String, Object> attributes) {
        this.id = id;
        this.type = type;
        this.attributes = attributes;
    }

    public FeatureId getIdentifier() {
        return id;
    }

    public Object getDefaultGeometry() {
        return getAttribute(type.getGeometryDescriptor().getLocalName());
    }

    /**
     * The box carries no coordinate reference system in this stub, unlike GeoTools, whose feature
     * bounds take the feature type's reference system.
     */
    public BoundingBox getBounds() {
        Envelope envelope = ((Geometry) getDefaultGeometry()).getEnvelopeInternal();
        return new ReferencedEnvelope(new Rectangle2D.Double(envelope.getMinX(), envelope.getMinY(),
                envelope.getWidth(), envelope.getHeight()), null);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
