/*
 * Shows a dialog that offers to turn speech recognition results into a note. The words are joined
 * into one sentence, and the user can create the note, try recognition again, or cancel. Creating
 * a note runs a transaction that makes a Note block with the text and an extracted name, then
 * syncs the activity. The constructor shows the dialog itself, so creating an instance is enough.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.StringUtils;
import com.qualatec.util.widgets.ViewUtils;

import java.util.List;

public class NoteFromSpeechDialog {

    private static final String LOG_TAG = "NoteFromSpeechDialog";

    private QualatecActivity context;

    private AlertDialog.Builder builder;

    private Dialog dialog;


    public NoteFromSpeechDialog(final QualatecActivity context, final List<String> spokenWords) {
        this.context = context;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.create_note_from_speech);

        final String text = createNoteText(spokenWords);
        // A null text means no words were recognised, so a stock message is shown instead.
        if(text==null) {
            builder.setMessage(R.string.could_not_recognize_words);
        }
        else {
            builder.setMessage(text);
        }

        // The Create button is left out when there is no text, so only Try again and Cancel
        // remain.
        if(text!=null) {
            builder.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
    
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Transaction tx = context.startTransaction();
                    try {
                        Block note = tx.create(Type.Note);
                        tx.set(note, "text", text);
                        tx.set(note, "name", StringUtils.extractTitle(text));
                        tx.commit();
                    }
                    catch(Exception e) {
                        Log.e(LOG_TAG, "Error creating note from speech", e);
                        tx.abort();
                    }
    
    
                    context.sync();
                    // The dialog field is assigned before show(), so it is set by the time any
                    // button can be clicked.
                    dialog.cancel();
                }
            });
        }

        builder.setNeutralButton(R.string.try_again, new DialogInterface.OnClickListener() {
    
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A new recognition is started before this dialog is cancelled.
                AddStuffDialog.launchSpeechToNote(context);
                dialog.cancel();
            }
        });

        builder.setNegativeButton(R.string.cancel, ViewUtils.defaultCancelListener);

        dialog = builder.create();

        dialog.show();
    }


    /**
     * Joins the words with single spaces and ends them with one period, so ["buy", "milk"] gives
     * "buy milk.". A null or empty list gives null.
     */
    private String createNoteText(List<String> spokenWords) {
        String text = null;
        if(spokenWords!=null && !spokenWords.isEmpty()) {
            StringBuilder buf = new StringBuilder();

            boolean first = true;

            for (String word : spokenWords) {
                if(!first) {
                    buf.append(" ");
                }
                buf.append(word);
                first = false;
            }
            buf.append(".");

            text = buf.toString();
        }
        return text;
    }


}
