/*
 * Shared base for the app's fragments. It caches the application on attach, applies the menu flag
 * on every resume and records destruction in a package-visible flag. Work sent to the UI or
 * background thread is wrapped in a GuardedRunnable with this fragment. The launch intent, dialog
 * mode and dismiss listener are set by callers or subclasses before showing. closeFragment uses
 * that state to choose how to go away: dismiss in dialog mode, pop the back stack, or finish the
 * activity.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Method;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.ActivityCallbacks;
import com.qualatec.util.ImageLoader;

/**
 * Base fragment of the app's screens. It is shown either inside a container or, with no
 * container, as a dialog (dialog mode), and hands work to its QualatecActivity.
 */
public class QualatecFragment extends DialogFragment implements ActivityCallbacks {

    /**
     * Null before onAttach, which is why getApp falls back to the singleton.
     */
    protected QualatecApplication app;
    protected boolean dialogMode = false;
    /**
     * Read on every onResume, so a subclass that clears it before resume shows no options menu; a
     * change made later takes effect at the next resume.
     */
    protected boolean hasMenu = true;
    boolean destroyed = false;

    /**
     * Null unless setIntent or setLaunchIntent was called; both methods write this same field.
     */
    private Intent launchIntent;
    private ActionCallback2 dismissListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = QualatecApplication.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(hasMenu);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * In dialog mode a touch outside the dialog closes it; subclasses that need an explicit
     * choice turn this off after calling super.
     */
    protected void setupDialog(View root) {
        // getDialog is null for an embedded fragment and before the dialog exists, so this check
        // also covers the non-dialog path.
        if (dialogMode && getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onAction();
        }
    }

    /**
     * A dialog that never showed sends no dismiss: the listener then hears of it here.
     */
    @Override
    public void dismiss() {
        // This is read before super.dismiss, because afterwards the dialog is no longer showing.
        boolean shown = getDialog() != null && getDialog().isShowing();
        super.dismiss();
        // When the dialog was showing, onDismiss reports the close, so the listener is skipped
        // here to avoid a second call.
        if (!shown && dismissListener != null) {
            dismissListener.onAction();
        }
    }

    public final void setDismissListener(ActionCallback2 listener) {
        this.dismissListener = listener;
    }

    public final QualatecActivity getQualatecActivity() {
        return (QualatecActivity) getActivity();
    }

    @Override
    public final QualatecActivity getSelf() {
        return getQualatecActivity();
    }

    public final QualatecApplication getApp() {
        // Used before onAttach has set app, or if it was never set.
        return app != null ? app : QualatecApplication.getInstance();
    }

    public final ImageLoader getTracker() {
        return getApp().getImageLoader();
    }

    public final LayoutInflater getInflater() {
        return getQualatecActivity().getLayoutInflater();
    }

    /**
     * support-v4 r7 has no nested fragments: pages of a fragment's pager live in the host
     * activity's fragment manager.
     */
    public final FragmentManager getChildFragmentManager() {
        return getFragmentManager();
    }

    public final void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            // When detached there is no activity to post to, so the runnable is dropped without
            // running.
            activity.runOnUiThread(new GuardedRunnable(this, runnable));
        }
    }

    public final void runInBackground(Runnable runnable) {
        // Must be called while attached: it needs the host activity, which runs the wrapped task.
        getQualatecActivity().runInBackground(new GuardedRunnable(this, runnable));
    }

    /**
     * The intent given with setIntent, else the host activity's intent.
     */
    public final Intent getLaunchIntent() {
        // Needs an attached activity when no intent was set.
        return launchIntent != null ? launchIntent : getActivity().getIntent();
    }

    public final void setIntent(Intent intent) {
        this.launchIntent = intent;
    }

    public final void setLaunchIntent(Intent intent) {
        this.launchIntent = intent;
    }

    public final void setDialogMode(boolean dialogMode) {
        this.dialogMode = dialogMode;
    }

    public final boolean isDialog() {
        return dialogMode;
    }

    public final boolean getDialogMode() {
        return dialogMode;
    }

    /**
     * A dialog is dismissed; an embedded fragment pops the back stack entry that showed it, and a
     * fragment that no back stack entry holds is its activity's content, so the activity finishes.
     */
    public void closeFragment() {
        if (dialogMode) {
            // Dismissing also reaches the dismiss listener, through onDismiss or directly.
            dismiss();
        }
        else if (getFragmentManager() != null) {
            if (isInBackStack()) {
                getFragmentManager().popBackStack();
            }
            else {
                getActivity().finish();
            }
        }
    }

    /**
     * Whether a back stack entry holds this fragment; support-v4 keeps that test package-private.
     */
    private boolean isInBackStack() {
        try {
            // Looked up by name on each call; failing to find or invoke the method surfaces as an
            // IllegalStateException wrapping the cause.
            Method method = Fragment.class.getDeclaredMethod("isInBackStack");
            // The method is package-private, so access checks must be lifted before invoke.
            method.setAccessible(true);
            // invoke boxes the boolean result, hence the cast to Boolean.
            return (Boolean) method.invoke(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final void showFragment(QualatecFragment fragment) {
        getQualatecActivity().replaceFragment(fragment);
    }

    /**
     * The notebook the app has open.
     */
    public NotebookBlock getDatabase() {
        return getApp().getCurrentNotebook();
    }

    public String getSessionId() {
        return getApp().getCurrentNotebookId();
    }

    public static Transaction getDataStore() {
        return QualatecActivity.getDataAccess();
    }

    public static Transaction newTransaction() {
        return QualatecActivity.getDataAccess();
    }
}
