// Stand-in for GeoTools, which no registry here serves: a window holding the map pane and a tool bar.
package org.geotools.swing;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JToolBar;

import org.geotools.map.MapContent;

public class JMapFrame extends JFrame {
    private final JMapPane mapPane;
    private final JToolBar toolBar = new JToolBar();

    public JMapFrame(MapContent content) {
        super(content.getTitle());
        mapPane = new JMapPane(content);
        add(mapPane, BorderLayout.CENTER);
        // closing the map ends the program
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(800, 600);
    }

    public void enableToolBar(boolean enabled) {
        if (enabled) {
            add(toolBar, BorderLayout.NORTH);
        } else {
            remove(toolBar);
        }
    }

    // the stand-in has no status bar
    public void enableStatusBar(boolean enabled) {
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public JMapPane getMapPane() {
        return mapPane;
    }

    public MapContent getMapContent() {
        return mapPane.getMapContent();
    }
}
