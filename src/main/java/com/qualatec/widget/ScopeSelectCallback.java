/*
 * Turns one scope choice from the configure screen into three widget settings: type scope, tag
 * scope and the show-flagged flag. Each is cached in prefCache and also saved through
 * BaseWidgetConfigure.
 */
package com.qualatec.widget;

import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.util.Transformer;

final class ScopeSelectCallback implements Transformer {
    final BaseWidgetConfigure owner;

    ScopeSelectCallback(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final Object transform(Object args) {
        // Update the chosen scope
        final String value = (String)args;
        final boolean show_flagged = value.equals(owner.getResources().getString(R.string.my_flagged_stuff));
        final String type_scope = IdUtils.isUuid(value) ? value : null;
        // A UUID becomes the type scope, and the my-flagged-stuff label sets only show flagged.
        // The all-my-stuff label sets nothing, and any other string is a tag. E.g. "travel" gives
        // tag_scope "travel", type_scope null and show_flagged false.
        final String tag_scope = show_flagged || type_scope != null ||
        value.equals(owner.getResources().getString(R.string.all_my_stuff)) ? null : value;

        // A null scope removes its cache key instead of storing null, so an earlier choice does
        // not linger.
        if (type_scope != null) {
            BaseWidgetConfigure.prefCache.put("widget_type_scope_" + owner.widgetId, type_scope);
        } else {
            BaseWidgetConfigure.prefCache.remove("widget_type_scope_" + owner.widgetId);
        }
        if (tag_scope != null) {
            BaseWidgetConfigure.prefCache.put("widget_tag_scope_" + owner.widgetId, tag_scope);
        } else {
            BaseWidgetConfigure.prefCache.remove("widget_tag_scope_" + owner.widgetId);
        }

        BaseWidgetConfigure.setTypeScope(owner.widgetId, type_scope);
        BaseWidgetConfigure.setTagScope(owner.widgetId, tag_scope);
        BaseWidgetConfigure.changeShowFlagged(owner.widgetId, show_flagged);

        // Always null; the work is done in the side effects above.
        return null;
    }
}
