/*
 * Map cursor tool that passes every click, whether from the left button or any other, to
 * selectFeatures on the SelectionLab1 given at construction.
 */
package com.mycompany.tutorial;

import java.awt.event.MouseEvent;

import org.geotools.swing.event.MapMouseEvent;
import org.geotools.swing.tool.CursorTool;

class SelectionLab1SelectTool extends CursorTool {
    final SelectionLab1 lab;

    SelectionLab1SelectTool(SelectionLab1 lab) {
        this.lab = lab;
    }

    public void onMouseClicked(MapMouseEvent ev) {
        if (ev.getButton() == MouseEvent.BUTTON1) {
            this.lab.selectFeatures(ev);
        } else // right or middle mouse button
        {
            this.lab.selectFeatures(ev);
        }
    }
}
