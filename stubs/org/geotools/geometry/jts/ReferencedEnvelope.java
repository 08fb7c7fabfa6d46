// Stand-in for GeoTools, which no registry here serves: a JTS envelope that is a bounding box.
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.Envelope;

import java.awt.geom.Rectangle2D;

import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class ReferencedEnvelope extends Envelope implements BoundingBox {

    public ReferencedEnvelope(Rectangle2D rectangle, CoordinateReferenceSystem crs) {
        super(rectangle.getMinX(), rectangle.getMaxX(), rectangle.getMinY(), rectangle.getMaxY());
    }
}
