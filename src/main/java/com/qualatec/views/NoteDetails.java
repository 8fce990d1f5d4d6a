/*
 * Shows a note block's HTML text in a WebView together with an optional photo or audio attachment,
 * and drives editing of that text. Editing converts the stored HTML to Markdown and opens the note
 * editor, either as a popup dialog fragment when SpringEnvironment.isHoneycombTabletOrBetter() is
 * true or as an activity. It falls back to a warning dialog when the conversion reports problems
 * or throws. The edited text comes back through onActivityResult with request code 13 and is saved
 * in a transaction, which also gives an unnamed note a title taken from its text.
 */
package com.qualatec.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.dialogs.MarkdownWarningDialog;
import com.qualatec.activities.util.AttachmentUtils;
import com.qualatec.dao.Transaction;
import com.qualatec.fragments.AddNoteFragment;
import com.qualatec.model.Block;
import com.qualatec.model.Note;
import com.qualatec.model.Type;
import com.qualatec.util.IOUtilities;
import com.qualatec.util.StringUtils;
import com.qualatec.util.text.HtmlToMarkdown;
import com.qualatec.util.widgets.EditableWebViewWrapper;
import com.qualatec.util.widgets.binding.ActivityBinding;
import com.qualatec.util.widgets.binding.Binding;

import java.util.Timer;
import java.util.TimerTask;

public class NoteDetails extends BlockDetails {

	private ImageView image;
	private Note note;
	/**
	 * True from the moment the editor is launched until its result is saved; reported to the
	 * activity through NoteEditBinding.isEdit().
	 */
	private boolean isEdit;
	private WebView noteView;
	/**
	 * Created only when there is no attachment to show; cancelled in onDestroy.
	 */
	private Timer timer;

	
	public NoteDetails(final QualatecActivity context, Block block) {
		super(context, block);
		note = (Note)block;
		String text = note.getString("text");

		// If auto-linking throws, the error is logged and the unlinked text is displayed.
		try {
			text = StringUtils.link(text);
		} catch (Exception e) {
			Log.e("NoteDetails", "Error auto linking", e);
		}

		image = (ImageView) findViewById(R.id.bd_note_image);
		noteView = (WebView)findViewById(R.id.bd_note_text);

		getContext().addBinding(new NoteEditBinding(context));
		
		getContentView().setClickable(true);
		
		loadData(text);

		Block toDisplay = getToDisplay();
		// A deleted attachment is treated like no attachment. In that case the timer requests a
		// redraw and layout of the content view 500 ms after creation and then every 2500 ms.
		// Timer tasks run on their own thread, so the work is posted to the UI thread, and the
		// null check covers a content view that no longer exists.
		if (toDisplay != null && !toDisplay.isDeleted()) {
			renderToDisplay(toDisplay);
		} else {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					context.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							if (getContentView() != null){
								getContentView().invalidate();
								getContentView().requestLayout();
							}
						}
						
					});
					}}, 500, 2500);
		}
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		// The attachments container lives in the activity's fragment view, not in this panel, and
		// is visible only while this panel is resumed. onPause hides it with INVISIBLE, so it
		// keeps its layout space.
		View container = context.getFragment().getView().findViewById(R.id.attachments_container);
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		View container = context.getFragment().getView().findViewById(R.id.attachments_container);
		if (container != null) {
			container.setVisibility(View.INVISIBLE);
		}
	}



	private Block getToDisplay() {
		// A photo is preferred; the audio attachment is used only when there is no photo.
		Block toDisplay = note.getBlock("photo");
		if (toDisplay == null) {
			toDisplay = note.getBlock("audio");
		}
		return toDisplay;
	}

	private void loadData(String text) {
		if (text == null){
			text = "";
		}
		
		// Wraps the body in a full page whose styles remove the top margin and padding of lists. A
		// null text yields an empty body.
		text = "<html>\n" +
				"<head>\n" +
				"<style>\n"+
				"ul { margin-top:0px; padding-top:0px; }\n"+
				"ol { margin-top:0px; padding-top:0px; }\n" +
				"</style>\n" +
				"</head>\n"+
				"<body>\n"+
				text+
				"\n"+
				"</body>\n"+
				"</html>\n";
		noteView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
	}

	private void renderToDisplay(final Block attachment) {
		if (attachment != null) {
			
			image.setVisibility(View.VISIBLE);
			
			if (attachment.isInstanceOf(Type.Photo)) {
				// Picks the image source in this order: the local image file if it exists, else
				// the attachment's url, else a URL made from a fixed files prefix and the
				// attachment's key.
				String url = attachment.getString("droidLocalImage");
				boolean fileExists = IOUtilities.fileExists(getContext(), url);
				// fall back to the remote url when the local file is missing
				if (!fileExists) {
					url = attachment.getString("url");
				}
				if (url == null) {
					url = "http://files.example/" + attachment.getString("key");
				}
								
				getContext().getImageLibrary().setBitmap(getContext(), image, url);
				
			} else {
				// Any attachment that is not a photo shows a play button instead, and tapping it
				// plays the media through AttachmentUtils.
				image.setImageResource(R.drawable.sel_btn_play_150);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = AttachmentUtils.getMediaName(attachment);
						Uri uri = AttachmentUtils.getMediaUri(attachment);
						AttachmentUtils.playMedia(NoteDetails.this.getContext(), name, uri);
					}
				});
			}
		} else {
			image.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_note;
	}

	public void editNote() {
		String html = note.getString("text");
		HtmlToMarkdown converter = null;
		Intent i = null;
		try {
			// The editor receives Markdown, not HTML, under request code 13, which is the code
			// onActivityResult saves. When the converter reports warnings, the user sees them in a
			// dialog first.
			converter = new HtmlToMarkdown(html);
			String text = converter.toMarkdown();
			i = new Intent("com.springpartners.qualatec.EDIT_NOTE");
			i.putExtra("text", text);
			i.putExtra("allowEmpty", true);
			if (converter.getWarnings().isEmpty()) {
				isEdit = true;
				if (SpringEnvironment.isHoneycombTabletOrBetter()) {
					AddNoteFragment anf = new AddNoteFragment();
					anf.setIntent(i);
					anf.setShowAsPopup(true);
					anf.setTargetFragment(getContext().getFragment(), 13);
					anf.show(getContext().getSupportFragmentManager(), "dialog");
				} else {
					getContext().startActivityForResult(i, 13);
				}
			} else {
				MarkdownWarningDialog dialog = createFallbackDialog(converter, i, false);
				dialog.show(getContext());
			}
		} catch (Exception ex) {
			// If conversion throws, the dialog is still shown but flagged, so its edit choice does
			// nothing and only cancel or adding a new note remain.
			MarkdownWarningDialog dialog = createFallbackDialog(converter, i, true);
			dialog.show(getContext());
		}
	}
	
	private MarkdownWarningDialog createFallbackDialog(HtmlToMarkdown converter, final Intent i, final boolean causedByException){
		MarkdownWarningDialog dialog = new MarkdownWarningDialog(converter.getWarnings(), new MarkdownWarningDialog.Callbacks(){

			@Override
			public void cancel() {}
			@Override
			public void edit() {
				if (!causedByException) {
					NoteDetails.this.isEdit = true;
					if (SpringEnvironment.isHoneycombTabletOrBetter()) {
						AddNoteFragment anf = new AddNoteFragment();
						anf.setIntent(i);
						anf.setShowAsPopup(true);
						anf.setTargetFragment(NoteDetails.this.getContext().getFragment(), 13);
						anf.show(NoteDetails.this.getContext().getSupportFragmentManager(), "dialog");
					} else {
						NoteDetails.this.getContext().startActivityForResult(i, 13);
					}
				}
			}
			@Override
			public void addNote() {
				// Opens a fresh note with request code 20, which this class's onActivityResult
				// does not handle.
				Intent i = new Intent("com.springpartners.qualatec.ADD_NOTE");
				if (SpringEnvironment.isHoneycombTabletOrBetter()) {
					AddNoteFragment anf = new AddNoteFragment();
					anf.setIntent(i);
					anf.setShowAsPopup(true);
					anf.setTargetFragment(NoteDetails.this.getContext().getFragment(), 20);
					anf.show(NoteDetails.this.getContext().getSupportFragmentManager(), "dialog");
				} else {
					NoteDetails.this.getContext().startActivityForResult(i, 20);
				}				
				
			}});
		return dialog;
	}

	@Override
	public boolean onActivityResult(int request, int response, Intent extras) {
		// Only a successful result for request 13 is consumed here. Returning false leaves other
		// results to other handlers.
		if (request == 13 && response == Activity.RESULT_OK) {
			String newNote = extras.getStringExtra("text");
			save(newNote);
			isEdit = false;
			return true;
		}
		
		return false;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
	
	private void save(String newNote) {
		// The display shows the auto-linked text, while the stored text is the editor's raw
		// output.
		String linked = StringUtils.link(newNote);
		loadData(linked);
		Transaction t = getContext().startTransaction();
		t.set(note, "text", newNote);
		// A note without a name takes a title extracted from the new text. The title is written to
		// the transaction and to the title edit field and header when those views exist, and the
		// commit below covers both the text and the name.
		if (TextUtils.isEmpty(note.name)){
			EditText editTitle = (EditText)getContext().findViewById(R.id.edit_block_title);
			TextView headerTitle = (TextView)getContext().findViewById(R.id.block_title);
			String extractTitle = StringUtils.extractTitle(newNote);
			t.set(note,"name", extractTitle);
			if (editTitle != null){
				editTitle.setText(extractTitle);
			}
			if (headerTitle != null){
				headerTitle.setText(extractTitle);
			}
		}
		
		t.commit();
	}
	
	private class NoteEditBinding extends Binding implements ActivityBinding{

		public NoteEditBinding(QualatecActivity context) {
			super(context);
			title("Text");
		}

		@Override
		public Binding initialize() {
			// Taps on the wrapped note WebView start editing, but only while the panel still has a
			// context.
			new EditableWebViewWrapper(context, NoteDetails.this.noteView) {
                @Override
                protected void edit() {
                    if (NoteDetails.this.getContext() != null) {
                        NoteDetails.this.editNote();
                    }
                }
            };
            return this;
		}

		@Override
		public void edit() {
			NoteDetails.this.editNote();
		}

		@Override
		public boolean isEdit() {
			return NoteDetails.this.isEdit;
		}

		@Override
		public void save() {
			// saving is done in onActivityResult
		}

		@Override
		public boolean onActivityResult(int request, int response, Intent extras) {
			// Delegates to the panel, so saving the result and resetting isEdit happen in one
			// place.
			return NoteDetails.this.onActivityResult(request, response, extras);
		}
		
	}

}
