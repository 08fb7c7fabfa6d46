// Stand-in for GeoTools, which no registry here serves: finds the store for a shapefile.
package org.geotools.data;

import java.io.File;
import java.io.IOException;

public class FileDataStoreFinder {

    public static FileDataStore getDataStore(File file) throws IOException {
        return new FileDataStore(file);
    }
}
