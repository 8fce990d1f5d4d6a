/*
 * Picker callbacks for MyStuffActivity. Cancelling adds a new InviteCollaboratorsFragment with
 * animation, passing 0 as the container argument. Confirming hides the slideout.
 */
package com.qualatec.activities;

import com.qualatec.fragments.InviteCollaboratorsFragment;
import com.qualatec.fragments.PickerActions;
import com.qualatec.util.UiUtils;

final class InviteCollaboratorsListener2 implements PickerActions {
    final MyStuffActivity activity;

    InviteCollaboratorsListener2(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onCancel() {
        UiUtils.addFragmentWithAnimation(activity.getSelf(), new InviteCollaboratorsFragment(), 0);
    }

    @Override
    public final void onConfirm() {
        activity.hideSlideout();
    }
}
