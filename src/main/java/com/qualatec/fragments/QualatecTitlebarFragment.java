/*
 * Keeps title bar settings that callers set before the view exists and applies them once
 * setupDialog receives the root view. The left and right listeners stay in package-visible fields
 * for the click listener objects built with this fragment.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.TextView;

import com.qualatec.R;

/**
 * A fragment whose layout carries its own title bar: a title between a left and a right button.
 */
public class QualatecTitlebarFragment extends QualatecFragment {

    DismissListener leftListener;
    CancelListener rightListener;

    private String title;
    private boolean leftHidden = false;
    private boolean rightHidden = false;

    /**
     * Wires the title bar of the root view: title text, button clicks and hidden buttons.
     */
    @Override
    protected void setupDialog(View root) {
        // super runs first, so the dialog-mode outside-touch setting is applied before the bar is
        // wired.
        super.setupDialog(root);

        ((TextView) root.findViewById(R.id.navigation_toolbar_title)).setText(title);

        View left = root.findViewById(R.id.navigation_toolbar_left_button);
        left.setOnClickListener(new TitlebarLeftClickListener(this));
        // INVISIBLE keeps a hidden button's space in the layout, unlike GONE.
        left.setVisibility(leftHidden ? View.INVISIBLE : View.VISIBLE);

        View right = root.findViewById(R.id.navigation_toolbar_right_button);
        right.setOnClickListener(new TitlebarRightClickListener(this));
        right.setVisibility(rightHidden ? View.INVISIBLE : View.VISIBLE);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void hideLeftButton() {
        // This only takes effect if called before setupDialog, and nothing shows the button again.
        leftHidden = true;
    }

    public final void hideRightButton() {
        rightHidden = true;
    }

    public void setLeftListener(DismissListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(CancelListener rightListener) {
        this.rightListener = rightListener;
    }
}
