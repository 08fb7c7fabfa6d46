// Stand-in for GeoTools, which no registry here serves: a mouse event of the map pane, with its map position.
package org.geotools.swing.event;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.geotools.swing.JMapPane;

public class MapMouseEvent extends MouseEvent {
    private final Point2D mapPosition;

    public MapMouseEvent(JMapPane pane, MouseEvent event) {
        super(pane, event.getID(), event.getWhen(), event.getModifiersEx(), event.getX(), event.getY(),
                event.getClickCount(), event.isPopupTrigger(), event.getButton());
        // Unlike GeoTools, this position carries no coordinate reference system.
        mapPosition = pane.getScreenToWorldTransform().transform(event.getPoint(), null);
    }

    public Point2D getMapPosition() {
        return mapPosition;
    }
}
