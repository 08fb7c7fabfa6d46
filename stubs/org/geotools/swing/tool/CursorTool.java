// Stand-in for GeoTools, which no registry here serves: what the map pane does with a click.
package org.geotools.swing.tool;

import org.geotools.swing.event.MapMouseEvent;

public abstract class CursorTool {

    public void onMouseClicked(MapMouseEvent ev) {
    }
}
