package com.qualatec.widget;

import com.qualatec.R;
import com.qualatec.util.Transformer;

/**
 * Stores the picked notebook; the "all my stuff" entry clears it so the widget is not limited to
 * one notebook.
 */
final class NotebookSelectCallback implements Transformer {
    final BaseWidgetConfigure owner;

    NotebookSelectCallback(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final Object transform(Object args) {
        // Update the chosen notebook
        final String notebook = (String)args;
        final boolean all_my_stuff = notebook.equals(owner.getResources().getString(R.string.all_my_stuff));
        if (!all_my_stuff) {
            BaseWidgetConfigure.prefCache.put("widget_notebook_" + owner.widgetId, notebook);
        } else {
            BaseWidgetConfigure.prefCache.remove("widget_notebook_" + owner.widgetId);
        }
        BaseWidgetConfigure.setNotebook(owner.widgetId, all_my_stuff ? null : notebook);
        // Picks the sort for the choice: the global default for all my stuff, else the notebook's own.
        BaseWidgetConfigure.applyNotebookSort(owner, all_my_stuff ? "" : BaseWidgetConfigure.getNotebook(owner.widgetId));

        return null;
    }
}
