/*
 * Map cursor tool that forwards each mouse click to selectFeatures on the SelectionLab1 passed to
 * its constructor.
 */
package com.mycompany.tutorial;

import org.geotools.swing.event.MapMouseEvent;
import org.geotools.swing.tool.CursorTool;

class SelectionLab1ClickTool extends CursorTool {
    final SelectionLab1 lab;

    SelectionLab1ClickTool(SelectionLab1 lab) {
        this.lab = lab;
    }

    public void onMouseClicked(MapMouseEvent ev) {
        this.lab.selectFeatures(ev);
    }
}
