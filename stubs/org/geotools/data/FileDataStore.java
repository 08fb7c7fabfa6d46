// Stand-in for GeoTools, which no registry here serves: reads an ESRI shapefile of polygons.
package org.geotools.data;

import com.linuxense.javadbf.DBFReader;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.filter.identity.FeatureId;

public class FileDataStore {
    private static final GeometryFactory FACTORY = new GeometryFactory();

    private final SimpleFeatureSource featureSource;

    public FileDataStore(File file) throws IOException {
        String path = file.getPath();
        String base = path.substring(0, path.length() - 4); // without .shp
        String name = file.getName().substring(0, file.getName().length() - 4);
        // The schema always types the geometry as MultiPolygon and carries no reference system;
        // GeoTools' shapefile store takes the geometry type from the file and the reference system
        // from its .prj file.
        SimpleFeatureType schema = new SimpleFeatureType(new GeometryDescriptor("the_geom", new GeometryType(MultiPolygon.class)));

        // Every record is read into memory here and taken as a polygon; GeoTools reads records as
        // features are iterated and also handles point and line files.
        List<MultiPolygon> geometries = readPolygons(new File(base + ".shp"));
        List<SimpleFeature> features = new ArrayList<SimpleFeature>();
        try (DBFReader reader = new DBFReader(new FileInputStream(base + ".dbf"))) {
            Object[] row;
            while ((row = reader.nextRecord()) != null) {
                Map<String, Object> attributes = new LinkedHashMap<String, Object>();
                attributes.put("the_geom", geometries.get(features.size()));
                for (int i = 0; i < reader.getFieldCount(); i++) {
                    attributes.put(reader.getField(i).getName(), row[i]);
                }
                features.add(new SimpleFeature(new FeatureId(name + "." + (features.size() + 1)), schema, attributes));
            }
        }
        featureSource = new SimpleFeatureSource(schema, features);
    }

    public SimpleFeatureSource getFeatureSource() {
        return featureSource;
    }

    // each polygon record: clockwise rings are shells, counter-clockwise rings holes of the shell around them
    private static List<MultiPolygon> readPolygons(File file) throws IOException {
        ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        List<MultiPolygon> geometries = new ArrayList<MultiPolygon>();
        int end = shp.getInt(24) * 2;
        int position = 100;

        while (position < end) {
            int contentLength = shp.getInt(position + 4) * 2;
            int content = position + 8;
            shp.order(ByteOrder.LITTLE_ENDIAN);
            int numParts = shp.getInt(content + 36);
            int numPoints = shp.getInt(content + 40);
            int points = content + 44 + 4 * numParts;

            List<LinearRing> shells = new ArrayList<LinearRing>();
            List<LinearRing> holes = new ArrayList<LinearRing>();
            for (int part = 0; part < numParts; part++) {
                int first = shp.getInt(content + 44 + 4 * part);
                int last = part + 1 < numParts ? shp.getInt(content + 48 + 4 * part) : numPoints;
                Coordinate[] ring = new Coordinate[last - first];
                for (int i = first; i < last; i++) {
                    ring[i - first] = new Coordinate(shp.getDouble(points + 16 * i), shp.getDouble(points + 16 * i + 8));
                }
                (CGAlgorithms.isCCW(ring) ? holes : shells).add(FACTORY.createLinearRing(ring));
            }
            shp.order(ByteOrder.BIG_ENDIAN);

            Polygon[] polygons = new Polygon[shells.size()];
            for (int i = 0; i < shells.size(); i++) {
                Polygon shell = FACTORY.createPolygon(shells.get(i), null);
                List<LinearRing> inside = new ArrayList<LinearRing>();
                for (LinearRing hole : holes) {
                    if (shell.contains(FACTORY.createPoint(hole.getCoordinateN(0)))) {
                        inside.add(hole);
                    }
                }
                polygons[i] = FACTORY.createPolygon(shells.get(i), inside.toArray(new LinearRing[0]));
            }
            geometries.add(FACTORY.createMultiPolygon(polygons));
            position = content + contentLength;
        }
        return geometries;
    }
}
