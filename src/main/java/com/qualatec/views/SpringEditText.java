/*
 * An EditText with a stored font face, an option to hide its background while unfocused, and an
 * option to treat Enter as Done by dropping focus. Constructors that receive attributes apply the
 * SpringTextView set first and then the SpringEditText set, passing this view as the AttrMapper,
 * so map supplies the per-attribute callbacks for each set.
 */
package com.qualatec.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.StyleableAttrs;
import com.qualatec.util.widgets.ViewAttributeUtils;
import com.qualatec.views.util.AttrMapper;

import java.util.HashMap;
import java.util.Map;

public class SpringEditText extends EditText implements AttrMapper {
    
    /* Properties */
    
    private Typeface fontFace = null;
    private boolean hidesBackground = false;
    private boolean doneOnEnter = false;
    
    /* Methods */
    
    @SuppressWarnings("unchecked")
    @Override
    public final Map map(int[] attrs, Object view) {
        final SpringEditText speditText = (SpringEditText) view;
        
        Map callbacks;
        // Compares array references: the SpringTextView set reuses SpringTextView's callbacks, and
        // any other set gets appliers for its attributes 0 and 1.
        if (attrs == StyleableAttrs.SpringTextView) {
            callbacks = SpringTextView.getTextViewCallbacks();
        } else {
            callbacks = new HashMap();
            callbacks.put(0, new FirstTextAttributeApplier(this, speditText));
            callbacks.put(1, new SecondTextAttributeApplier(this, speditText));
        }
        return callbacks;
    }

    /**
     * Without an AttributeSet no attributes are applied, so every option keeps its field default.
     */
    public SpringEditText(Context context) {
        super(context);
    }

    public SpringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SpringEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }
    
    private void initAttributes(Context context, AttributeSet attrs) {
        ViewAttributeUtils.applyAttributes(this, context, attrs,
                StyleableAttrs.SpringTextView, this);
        ViewAttributeUtils.applyAttributes(this, context, attrs,
                StyleableAttrs.SpringEditText, this);
    }
    
    // Property accessors
    
    public void setFontFace(Typeface face) {
        this.fontFace = face;
    }
    
    public Typeface getFontFace() {
        return fontFace;
    }
    
    public TextView getTextView() {
        return this;
    }
    
    public void setHidesBackground(boolean hidesBackground) {
        this.hidesBackground = hidesBackground;
        updateBackgroundAlpha();
    }
    
    /**
     * Opaque while focused and transparent otherwise; this runs again on every focus change and
     * whenever the option is set.
     */
    private void updateBackgroundAlpha() {
        if (hidesBackground) {
            final boolean hasFocus = isFocused();
            getBackground().setAlpha(hasFocus ? 255 : 0);
        }
    }
    
    public void setDoneOnEnter(boolean doneOnEnter) {
        this.doneOnEnter = doneOnEnter;
    }
    
    /* Listeners */
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateBackgroundAlpha();
    }
    
    @Override
    public void onEditorAction(int actionCode) {
        // The superclass handles the action first, and focus is cleared only for Done when the
        // option is on.
        super.onEditorAction(actionCode);
        if (doneOnEnter && actionCode == EditorInfo.IME_ACTION_DONE) {
            clearFocus();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // A focused Enter press is consumed here and never reaches the superclass, so no newline
        // is typed.
        if (hasFocus() && doneOnEnter && keyCode == KeyEvent.KEYCODE_ENTER) {
            clearFocus();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (doneOnEnter) {
            // The XOR clears the current action bits before Done is set. For example, Next (5)
            // shares a bit with Done (6) and becomes Done, while an unspecified action (0) is
            // kept.
            int action = (outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION);
            if ((action & EditorInfo.IME_ACTION_DONE) != 0) {
                outAttrs.imeOptions ^= action;
                outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
            }
            // Clearing this flag lets the keyboard's Enter key send the action instead of a plain
            // Enter.
            if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
        }
        return connection;
    }
}
