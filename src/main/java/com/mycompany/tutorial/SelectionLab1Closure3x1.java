package com.mycompany.tutorial;

import org.geotools.swing.event.MapMouseEvent;
import org.geotools.swing.tool.CursorTool;

class SelectionLab1Closure3x1 extends CursorTool {
    final SelectionLab1 lab;

    SelectionLab1Closure3x1(SelectionLab1 lab) {
        this.lab = lab;
    }

    public void onMouseClicked(MapMouseEvent ev) {
        if (ev.getButton() == 1) {
            this.lab.selectFeatures(ev);
        } else // right or middle mouse button
        {
            this.lab.selectFeatures(ev);
        }
    }
}
