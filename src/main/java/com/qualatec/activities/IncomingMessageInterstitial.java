/*
 * Performs one of two background actions: following a user from a notification action, or saving
 * shared text as a new note. onNewIntent only replaces the stored intent, so onResume, which runs
 * after it, always acts on the latest intent.
 */
package com.qualatec.activities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.analytics.ActivityOrigin;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

import org.json.JSONObject;

public class IncomingMessageInterstitial extends QualatecActivity {
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();

        // A logged-out user gets the saving error toast, and the activity closes before the action
        // is read.
        if (!QualatecApplication.getInstanceLegacy().isLoggedIn()) {
            Toast.makeText(this, getString(R.string.error_saving), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (intent.getAction() != null && intent.getAction().equals("com.springpartners.qualatec.FOLLOW_USER")) {
            MixpanelHelper.trackEvent((Context) this, ActivityOrigin.MY_STUFF, "Notification Action - Refollow", (JSONObject) null);

            String username = intent.getStringExtra("username");
            // Only a non-empty username starts FollowUserTask and finishes the activity.
            if (!TextUtils.isEmpty(username)) {
                Toast.makeText(getApplicationContext(), "You are now following " + username, Toast.LENGTH_SHORT).show();
                new FollowUserTask(this, username).execute(username);
                finish();
            }
        } else if (intent.getAction() != null && intent.getAction().equals("com.google.android.gm.action.AUTO_SEND")) {
            try {
                String text = intent.getStringExtra("android.intent.extra.TEXT");
                // Empty text throws into the catch below, which shows the same error toast as any
                // other failure while saving.
                if (TextUtils.isEmpty(text)) {
                    throw new IllegalArgumentException("Cannot save an empty note");
                }
                Transaction trans = DataProvider.getDbHelper().createAdapter();
                Block b = trans.createItem(ContentType.DATE_CONTEXT);
                // The note name is the first 30 characters: a 45-character text gets a
                // 30-character name, and a 12-character text is used whole.
                String name = text.substring(0, Math.min(text.length(), 30));
                trans.setProperty(b, "name", name);
                trans.setProperty(b, "text", text);
                trans.flushChanges();

                Toast.makeText(this, getString(R.string.success_save_note), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.error_saving), Toast.LENGTH_LONG).show();
            } finally {
                finish();
            }
        }
    }
}
