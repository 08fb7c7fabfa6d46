package com.mycompany.tutorial;

import org.geotools.swing.event.MapMouseEvent;
import org.geotools.swing.tool.CursorTool;

class SelectionLab1Closure1x1 extends CursorTool {
    final SelectionLab1 lab;

    SelectionLab1Closure1x1(SelectionLab1 lab) {
        this.lab = lab;
    }

    public void onMouseClicked(MapMouseEvent ev) {
        this.lab.selectFeatures(ev);
    }
}
