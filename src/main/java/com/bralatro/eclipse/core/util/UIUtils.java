/*
 * Creates SWT table columns sized through a JFace TableLayout, and turns objects into display
 * text. The createWeightColumn and createPixelColumn overloads fill in defaults (resizable, no
 * listener, SWT.NONE style) and all pass to createColumn. createColumn adds the layout data for a
 * column before it creates that column.
 */
package com.bralatro.eclipse.core.util;

import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class UIUtils {

    /**
     * A non-null label provider decides the text even when o is null. Without a provider, a null
     * object gives "" rather than null.
     */
    public static String getLabel(Object o, ILabelProvider labelProvider) {
        if (labelProvider != null) {
            return labelProvider.getText(o);
        }

        if (o != null) {
            return o.toString();
        }

        return "";
    }

    public static TableColumn createWeightColumn(Table table, String label, int id, int width) {
        return createWeightColumn(table, label, id, width, true);
    }

    public static TableColumn createWeightColumn(Table table, String label, int id, int width, boolean resizable) {
        return createWeightColumn(table, label, id, width, resizable, null);
    }

    public static TableColumn createWeightColumn(Table table, String label, int id, int width, boolean resizable, SelectionListener l) {
        return createColumn(table, label, id, width, resizable, l, SWT.NONE, false);
    }

    public static TableColumn createPixelColumn(Table table, String label, int id, int width, boolean resizable, SelectionListener l) {
        return createColumn(table, label, id, width, resizable, l, SWT.NONE, true);
    }

    public static TableColumn createColumn(Table table, String label, int id, int width, boolean resizable, SelectionListener l, int colStyle, boolean byPixels) {
        // The same width value is read as a relative weight or as a fixed pixel count, depending
        // on byPixels.
        ColumnLayoutData cld = byPixels ? new ColumnPixelData(width, resizable) : new ColumnWeightData(width, resizable);
        ((TableLayout) table.getLayout()).addColumnData(cld);

        // The id is passed as the SWT column index, so it must lie between zero and the current
        // column count.
        TableColumn tc = new TableColumn(table, colStyle, id);
        tc.setText(label);
        if (l != null) {
            tc.addSelectionListener(l);
        }

        return tc;
    }
}
