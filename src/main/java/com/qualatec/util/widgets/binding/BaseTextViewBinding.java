/*
 * Shows one property of a Block in either a TextView or a WebView and writes edited values back to
 * storage. Subclasses supply edit() and isEdit(). They place a new value with setValue() and then
 * call save(). save() writes the value only while isEdit() is true, and then calls
 * updateTextView() to render it again. initialize() must run first. It loads the stored value,
 * renders it, and attaches click listeners that lead to edit(). The block is held directly if it
 * is transient. Otherwise it is looked up by uuid on every getBlock() call.
 */
package com.qualatec.util.widgets.binding;

import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.DataProvider;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.util.StringUtils;
import com.qualatec.util.widgets.EditableWebViewWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseTextViewBinding extends Binding implements View.OnClickListener {
    /**
     * Value waiting to be displayed or saved. It may be a single object, a collection of strings,
     * or a collection of Blocks, and updateTextView() branches on its runtime type.
     */
    Object value;
    /**
     * Only one of tv and wv is set, depending on the constructor used. getTextView() picks
     * whichever is non-null.
     */
    TextView tv;
    WebView wv;
    /**
     * Optional container for the view. When present, it takes the visibility changes and the taps
     * instead of the bare view.
     */
    View row;
    String emptyText = "Add";
    int textAppearance = R.style.text_body;
    int emptyTextAppearance = R.style.text_body_empty;
    private GestureDetector gestureDetector;
    private Block block;
    public String property;
    /**
     * When set, Block elements in a collection value are labelled by this property, if they have
     * it, instead of by their name.
     */
    public String subProperty;
    public String blockUuid;
    private boolean processTapEdit = true;

    /**
     * Both public constructors delegate here. The title is derived from the property name, and
     * only one of block or blockUuid ends up set.
     */
    private BaseTextViewBinding(QualatecActivity context, Block block, final String property, final View row) {
        super(context);

        String title = StringUtils.capitalize(property);
        title(title);

        // transient blocks are held directly, stored ones are looked up by uuid
        if(block.isTransient){
            this.block = block;
        } else {
            this.blockUuid = block.uuid;
        }

        this.property = property;
        this.row = row;
    }

    public BaseTextViewBinding(QualatecActivity context, Block block, final String property, final View row, final TextView tv) {
        this(context, block, property, row);
        this.tv = tv;
    }

    public BaseTextViewBinding(QualatecActivity context, Block block, final String property, final View row, final WebView wv) {
        this(context, block, property, row);
        this.wv = wv;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void onClick(View v) {
        edit();
    }

    public BaseTextViewBinding textAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
        return this;
    }

    public BaseTextViewBinding emptyTextAppearance(int emptyTextAppearance) {
        this.emptyTextAppearance = emptyTextAppearance;
        return this;
    }

    /**
     * Setting a placeholder also marks the binding primary. Without that, an empty value hides the
     * view instead of showing the placeholder.
     */
    public BaseTextViewBinding emptyText(String emptyText) {
        this.emptyText = emptyText;
        isPrimary(true);
        return this;
    }

    /**
     * Reads the current stored value, so the first render reflects the block. Read-only bindings
     * skip all listener wiring and cannot be edited by tapping.
     */
    public BaseTextViewBinding initialize() {

        setValue(getBlock().get(property));
        updateTextView();

        if (!this.readOnly) {
            View textView = getTextView();
            textView.setClickable(true);

            // A WebView does not use this OnClickListener. It is wrapped so that the wrapper's own
            // edit callback reaches edit().
            if(textView instanceof TextView){
                getTextView().setOnClickListener(this);
            } else {
                setupWebViewClickListener();
            }

            if(row != null){
                row.setClickable(true);
                row.setOnClickListener(this);
            }

        }

        return this;
    }

    /**
     * Stored blocks are fetched from the database on each call, so after a save the next read sees
     * the committed data rather than a stale copy.
     */
    protected Block getBlock() {
        return this.block != null ? this.block : DataProvider.getDb().getBlock(this.blockUuid);
    }

    private void setupWebViewClickListener() {
        new EditableWebViewWrapper(context, wv) {
            protected void edit() {
                BaseTextViewBinding.this.edit();
            }
        };
    }

    public boolean onTouch(View v, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        return false;
    }

    private View getTextView() {
        return tv != null ? tv : wv;
    }


    /****************************************************************
     * works with either text edit or webviews
     ****************************************************************/

    public void save() {
        // Does nothing unless the subclass reports edit mode, so stray calls such as repeated
        // focus events do not write.
        if (isEdit()) {
            // Collections are saved as a diff inside one transaction. For example, stored [a, b]
            // and new [b, c] give add c, then remove a, then commit. Values found in both are left
            // alone.
            if (value instanceof Collection) {
                Transaction t = context.startTransaction();
                Collection<String> newValues = (Collection<String>)value;
                Collection<String> oldValues = (Collection<String>)getBlock().get(property);
                for(String newValue: newValues){
                    if(oldValues == null || !oldValues.contains(newValue))
                        t.add(getBlock(), property, newValue);
                }
                if(oldValues != null) {
                    for(String oldValue: oldValues){
                        if(newValues == null || !newValues.contains(oldValue))
                            t.remove(getBlock(), property, oldValue);
                    }
                }
                t.commit();
            } else {
                // Non-collection values, including null, are written in a single set call.
                Transaction.set(context, getBlock(), property, value);
            }
            updateTextView();
        }
    }

    /**
     * Turns value into display text and either shows it or handles the empty case. An empty
     * collection or null value yields no text.
     */
    public void updateTextView() {

        String text = null;
        if (value instanceof Collection) {
            Collection<String> collection = (Collection<String>)value;
            if(collection != null && !collection.isEmpty()){
                // Only the first element is checked. If it is a Block, the whole collection is
                // treated as Blocks and mapped to labels.
                if (collection.toArray()[0] instanceof Block) {

                    List<String> blockNames = new ArrayList<String>();

                    for(Block b: (Collection<Block>)value){
                        if(this.subProperty != null && b.get(this.subProperty) != null){
                            blockNames.add((String)b.get(this.subProperty));
                        } else {
                            blockNames.add(b.getNullEmptySafeName());
                        }
                    }
                    collection = blockNames;
                }
                // Elements are joined with ", ", so ["x", "y"] becomes "x, y".
                text = TextUtils.join(", ", collection);

            }
        } else if (value != null){
            text = value.toString();
        }

        final View textView = getTextView();

        if (!TextUtils.isEmpty(text)) {


            if(textView instanceof TextView){
                // Long text is cut by StringUtils.ellipsizeEnd, with a limit of 600 on Honeycomb
                // tablets or newer and 400 otherwise.
                tv.setText(StringUtils.ellipsizeEnd(text, SpringEnvironment.isHoneycombTabletOrBetter() ? 600 : 400));
                tv.setTextAppearance(context, textAppearance);
            } else {
                // If auto-linking fails, the error is logged and the unlinked text is still
                // rendered.
                try {
                    text = StringUtils.link(text);
                }
                catch (Exception e) {
                    Log.e("BookmarkDetails", "Error auto linking", e);
                }

                wv.loadDataWithBaseURL(null, "<html><body style=\"padding:0px; margin:0px;\">" + text + "</body></html>", "text/html", "utf-8", null);
            }

            if (this.row != null) {
                row.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }

        } else {
            // An empty value shows the placeholder only for editable primary bindings, so there is
            // something to tap. Otherwise the row, or the view itself, is removed from the layout.
            if (!this.readOnly && isPrimary) {
                if(textView instanceof TextView){
                    tv.setText(emptyText);
                    tv.setTextAppearance(context, emptyTextAppearance);
                }
                else
                    wv.loadDataWithBaseURL(null, "<html><body style=\"margin:0px; padding:0px;\"><i>" + emptyText + "</i></body></html>", "text/html", "utf-8", null);
            } else {
                if (this.row != null) {
                    row.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }
}
