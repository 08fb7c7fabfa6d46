// Stand-in for GeoTools, which no registry here serves: draws the layers' features, north up, and hands clicks to the cursor tool.
package org.geotools.swing;

import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.JPanel;

import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.map.FeatureLayer;
import org.geotools.map.Layer;
import org.geotools.map.MapContent;
import org.geotools.styling.FeatureTypeStyle;
import org.geotools.styling.Rule;
import org.geotools.styling.Symbolizer;
import org.geotools.swing.event.MapMouseEvent;
import org.geotools.swing.tool.CursorTool;
import org.opengis.feature.simple.SimpleFeature;

public class JMapPane extends JPanel {
    private final ShapeWriter shapeWriter = new ShapeWriter();
    private MapContent content;
    private CursorTool cursorTool;

    public JMapPane(MapContent content) {
        this.content = content;
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                requestFocusInWindow();
                // Only clicks reach the tool; GeoTools' pane also passes presses, releases, drags,
                // moves and wheel turns.
                if (cursorTool != null && getScreenToWorldTransform() != null) {
                    cursorTool.onMouseClicked(new MapMouseEvent(JMapPane.this, e));
                }
            }
        });
    }

    public MapContent getMapContent() {
        return content;
    }

    public void setMapContent(MapContent content) {
        this.content = content;
        repaint();
    }

    public void setCursorTool(CursorTool tool) {
        cursorTool = tool;
    }

    // null while the pane has no size
    public AffineTransform getScreenToWorldTransform() {
        try {
            AffineTransform worldToScreen = getWorldToScreenTransform();
            return worldToScreen == null ? null : worldToScreen.createInverse();
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }

    // fits the layers' bounds into the pane, below the components added to it
    private AffineTransform getWorldToScreenTransform() {
        int top = 0;
        for (Component component : getComponents()) {
            top = Math.max(top, component.getY() + component.getHeight());
        }
        Envelope bounds = new Envelope();
        for (Layer layer : content.layers()) {
            SimpleFeatureIterator iter = ((FeatureLayer) layer).getFeatureSource().getFeatures().features();
            while (iter.hasNext()) {
                bounds.expandToInclude(((Geometry) iter.next().getDefaultGeometry()).getEnvelopeInternal());
            }
        }
        if (getWidth() <= 0 || getHeight() <= top || bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            return null;
        }
        double scale = Math.min(getWidth() / bounds.getWidth(), (getHeight() - top) / bounds.getHeight());
        AffineTransform worldToScreen = AffineTransform.getTranslateInstance(0, top);
        worldToScreen.scale(scale, -scale);
        worldToScreen.translate(-bounds.getMinX(), -bounds.getMaxY());
        return worldToScreen;
    }

    // each feature is drawn by every rule whose filter takes it, else by the else-rules
    @Override
    protected void paintComponent(Graphics g) {
        // Features are drawn straight onto the panel during painting; GeoTools' pane renders the
        // layers into an image in a background task.
        super.paintComponent(g);
        AffineTransform worldToScreen = getWorldToScreenTransform();
        if (worldToScreen == null) {
            return;
        }
        Graphics2D g2D = (Graphics2D) g;
        // Every layer is drawn, with no test of layer visibility as GeoTools makes.
        for (Layer layer : content.layers()) {
            FeatureLayer featureLayer = (FeatureLayer) layer;
            SimpleFeatureIterator iter = featureLayer.getFeatureSource().getFeatures().features();
            while (iter.hasNext()) {
                SimpleFeature feature = iter.next();
                for (FeatureTypeStyle fts : featureLayer.getStyle().featureTypeStyles()) {
                    boolean drawn = false;
                    for (Rule rule : fts.rules()) {
                        if (!rule.isElseFilter() && (rule.getFilter() == null || rule.getFilter().evaluate(feature))) {
                            draw(g2D, worldToScreen, feature, rule);
                            drawn = true;
                        }
                    }
                    for (Rule rule : fts.rules()) {
                        if (!drawn && rule.isElseFilter()) {
                            draw(g2D, worldToScreen, feature, rule);
                        }
                    }
                }
            }
        }
    }

    private void draw(Graphics2D g2D, AffineTransform worldToScreen, SimpleFeature feature, Rule rule) {
        for (Symbolizer symbolizer : rule.symbolizers()) {
            Geometry geometry = (Geometry) feature.getAttribute(symbolizer.getGeometryPropertyName());
            Shape shape = worldToScreen.createTransformedShape(shapeWriter.toShape(geometry));
            if (symbolizer.getFill() != null) {
                Color colour = (Color) symbolizer.getFill().getColor().evaluate(feature);
                float opacity = ((Number) symbolizer.getFill().getOpacity().evaluate(feature)).floatValue();
                g2D.setColor(new Color(colour.getRed(), colour.getGreen(), colour.getBlue(), Math.round(opacity * 255)));
                g2D.fill(shape);
            }
            if (symbolizer.getStroke() != null) {
                g2D.setColor((Color) symbolizer.getStroke().getColor().evaluate(feature));
                g2D.setStroke(new BasicStroke(((Number) symbolizer.getStroke().getWidth().evaluate(feature)).floatValue()));
                g2D.draw(shape);
            }
        }
    }
}
