// Stand-in for GeoTools, which no registry here serves: symbolizers for the features its filter takes.
package org.geotools.styling;

import java.util.ArrayList;
import java.util.List;

import org.opengis.filter.Filter;

public class Rule {
    private final List<Symbolizer> symbolizers = new ArrayList<Symbolizer>();
    private Filter filter;
    private boolean elseFilter;

    public List<Symbolizer> symbolizers() {
        return symbolizers;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public boolean isElseFilter() {
        return elseFilter;
    }

    public void setElseFilter(boolean elseFilter) {
        this.elseFilter = elseFilter;
    }
}
