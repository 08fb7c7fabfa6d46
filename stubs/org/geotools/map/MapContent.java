// Stand-in for GeoTools, which no registry here serves: the layers of a map.
package org.geotools.map;

import java.util.ArrayList;
import java.util.List;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class MapContent {
    private final List<Layer> layers = new ArrayList<Layer>();
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean addLayer(Layer layer) {
        return layers.add(layer);
    }

    public List<Layer> layers() {
        return layers;
    }

    // no reference system is modelled
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return null;
    }
}
