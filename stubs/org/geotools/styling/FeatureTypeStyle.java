// Stand-in for GeoTools, which no registry here serves.
package org.geotools.styling;

import java.util.ArrayList;
import java.util.List;

public class FeatureTypeStyle {
    private final List<Rule> rules = new ArrayList<Rule>();

    public List<Rule> rules() {
        return rules;
    }
}
