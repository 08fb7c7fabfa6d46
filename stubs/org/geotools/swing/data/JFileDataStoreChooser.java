// Stand-in for GeoTools, which no registry here serves: a file chooser for one kind of data file.
package org.geotools.swing.data;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class JFileDataStoreChooser extends JFileChooser {

    public JFileDataStoreChooser(String extension) {
        super(System.getProperty("user.dir"));
        setFileFilter(new FileNameExtensionFilter(extension + " files", extension));
    }

    // the chosen file, or null when cancelled
    public static File showOpenFile(String extension, Component parent) {
        JFileDataStoreChooser chooser = new JFileDataStoreChooser(extension);
        if (chooser.showOpenDialog(parent) == APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }
}
