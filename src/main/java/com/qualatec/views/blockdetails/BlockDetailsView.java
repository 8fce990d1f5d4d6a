/*
 * Builds and refreshes the metadata section of a block's detail screen. create picks a subclass
 * for the block, createView inflates the layout once, and refreshFields fills the metadata
 * container with one row per displayed field, each row tagged with its field model. Ownership and
 * type decide whether rows open field editors (editable) or whether the section folds to its first
 * primary row (collapsible); setExpanded then shows or hides the rest. Edits, saves, deletes and
 * expand changes go to an optional BlockDetailsListener.
 */
package com.qualatec.views.blockdetails;

import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.block.Alarm;
import com.qualatec.models.block.AudioNoteBlock;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ChecklistBlock;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.EventBlock;
import com.qualatec.models.block.TaskBlock;
import com.qualatec.util.BlockMetadataUtils;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BlockDetailsView {
	protected QualatecActivity activity;
	protected Block block;
	protected ViewGroup container;
	/**
	 * Fields in the order rows are built: the summary fields, with the primary fields moved to the
	 * front when collapsible.
	 */
	protected List displayedFields;
	private boolean editable;
	/**
	 * Toggled by ExpandClickListener; setExpanded forces it to false unless the view is
	 * collapsible and a primary row was drawn.
	 */
	boolean expanded;
	/**
	 * Summary fields as returned by getMetadataFields, which subclasses may override.
	 */
	protected List fieldList;
	private boolean hasPrimary;
	protected LayoutInflater inflater;
	protected BlockDetailsListener listener;
	private boolean collapsible;
	/**
	 * Stays empty unless the view is collapsible.
	 */
	protected List primaryFields;

	public BlockDetailsView(QualatecActivity springpadactivity,
			Block blockmodel) {
		if (springpadactivity == null || blockmodel == null)
			throw new IllegalArgumentException(
					"BlockDetails() null context or block");
		activity = springpadactivity;
		block = blockmodel;
		inflater = LayoutInflater.from(springpadactivity);

		// Only the owner can edit, and only blocks of a listed type or of the SOCIAL type;
		// everyone else gets a read-only view.
		if (BlockUtils.isOwnedByCurrentUser(blockmodel))
			editable = BlockUtils.hasListedType(blockmodel)
					|| blockmodel.hasType(ContentType.SOCIAL);
		else
			editable = false;

		// Collapsible means read-only and not of a listed type, so an editable view never
		// collapses; expanded starts out equal to collapsible.
		collapsible = !editable && !BlockUtils.hasListedType(blockmodel);
		expanded = collapsible;
		BlockMetadataModel metaBlock;
		List list;
		boolean flag1;
		metaBlock = QualatecApplication.getInstance().getBlockMetadata(blockmodel.type);
		// getMetadataFields is overridable and runs inside this constructor. An override can use
		// activity and the other fields set above, but not fields of its own subclass.
		list = getMetadataFields(metaBlock);
		fieldList = list;
		displayedFields = new ArrayList(fieldList);
		flag1 = collapsible;
		// Collapsible blocks show their primary fields first
		if (flag1) {
			// removeAll followed by addAll at index 0 moves the primary fields to the front
			// without duplicates; primary fields missing from the summary list are added as well.
			primaryFields = getDefaultFields(metaBlock);
			displayedFields.removeAll(primaryFields);
			displayedFields.addAll(0, primaryFields);
		} else {
			primaryFields = new LinkedList();
		}
	}

	/**
	 * Checks run in order, so a block matching several cases gets the first one: class checks come
	 * before content-type checks, and any other block gets the plain base view.
	 */
	public static BlockDetailsView create(QualatecActivity springpadactivity,
			Block blockmodel) {
		BlockDetailsView blockdetailsview1;
		if (blockmodel instanceof AudioNoteBlock)
			blockdetailsview1 = new NoteDetailsView(springpadactivity,
					(AudioNoteBlock) blockmodel);
		else if (blockmodel instanceof ChecklistBlock)
			blockdetailsview1 = new ChecklistDetailsView(springpadactivity,
					(ChecklistBlock) blockmodel);
		else if (blockmodel instanceof TaskBlock)
			blockdetailsview1 = new TaskDetailsView(springpadactivity,
					(TaskBlock) blockmodel);
		else if (blockmodel instanceof EventBlock)
			blockdetailsview1 = new LocationNoteMetadata(springpadactivity,
					(EventBlock) blockmodel);
		else if (blockmodel instanceof Alarm)
			blockdetailsview1 = new AlarmDetailsView(springpadactivity,
					(Alarm) blockmodel);
		else if (blockmodel.hasType(ContentType.MEDIA)
				|| blockmodel.hasType(ContentType.SETTINGS))
			blockdetailsview1 = new DescriptionMetadata(
					springpadactivity, blockmodel);
		else if (blockmodel.hasType(ContentType.ACTIVITY_BASE))
			blockdetailsview1 = new ContactDetailsMetadata(
					springpadactivity, blockmodel);
		else
			blockdetailsview1 = new BlockDetailsView(springpadactivity,
					blockmodel);
		return blockdetailsview1;
	}

	/**
	 * Puts the given field in place of an equal element, keeping its position. When no equal
	 * element exists the list is left unchanged, so the field is never appended.
	 */
	protected static void replaceField(List list, BlockFieldModel blockfieldmodel) {
		int i = list.indexOf(blockfieldmodel);
		if (i >= 0)
			list.set(i, blockfieldmodel);
	}

	public void collapse() {
		notifyExpandChanged(false, true);
	}

	/**
	 * The layout is inflated only on the first call and reused afterwards, but the rows are
	 * rebuilt on every call; a collapsible container toggles expansion when tapped.
	 */
	public final View createView() {
		if (container == null) {
			ViewGroup viewgroup1 = (ViewGroup) inflater.inflate(
					getLayoutId(), null);
			if (collapsible) {
				viewgroup1.setOnClickListener(new ExpandClickListener(this));
			}
			container = viewgroup1;
		}
		refreshFields();
		return container;
	}

	/**
	 * The editor works on the block returned by getFieldKind, falling back to this view's block
	 * when that is null. When no editor exists for the field, a long toast reports the error
	 * instead.
	 */
	public void editField(BlockFieldModel blockfieldmodel) {
		if (blockfieldmodel == null)
			return;
		Block blockmodel = blockfieldmodel.getFieldKind();
		if (blockmodel == null)
			blockmodel = block;
		QualatecActivity springpadactivity = activity;
		DialogFragment dialogfragment = BlockMetadataUtils.getFieldEditor(blockfieldmodel, blockmodel, new BlockEditCallback(this));
		if (dialogfragment != null) {
			UiUtils.showDialogFragment(springpadactivity, dialogfragment, 0);
		} else {
			Toast.makeText(springpadactivity, activity.getString(
							R.string.error_editing_field), Toast.LENGTH_LONG).show();
		}
	}

	public List getDefaultFields(BlockMetadataModel blockmetadatamodel) {
		return BlockMetadataUtils.getFields(blockmetadatamodel);
	}

	protected int getContainerId() {
		return R.id.block_details_metadata_container;
	}

	protected int getLayoutId() {
		return R.layout.block_details;
	}

	public List getMetadataFields(BlockMetadataModel blockmetadatamodel) {
		return BlockMetadataUtils.getSummaryFields(blockmetadatamodel);
	}

	protected final ViewGroup getMetadataContainer() {
		ViewGroup viewgroup;
		if (container != null)
			viewgroup = (ViewGroup) container.findViewById(getContainerId());
		else
			viewgroup = null;
		return viewgroup;
	}

	/**
	 * For an editable view, returns the editable fields that have no row in the container yet
	 * (rows are found by their tag). For a read-only view, returns every editable displayed field.
	 * Before createView it returns an empty list.
	 */
	public List getVisibleFields() {
		ArrayList arraylist = new ArrayList();
		ViewGroup viewgroup = getMetadataContainer();
		if (viewgroup != null) {
			Iterator iterator = displayedFields.iterator();
			do {
				if (!iterator.hasNext())
					break;
				BlockFieldModel blockfieldmodel = (BlockFieldModel) iterator
						.next();
				if (blockfieldmodel.isEditable()
						&& (viewgroup.findViewWithTag(blockfieldmodel) == null || !editable))
					arraylist.add(blockfieldmodel);
			} while (true);
		}
		return arraylist;
	}

	protected final void notifyDeleted() {
		if (listener != null)
			listener.onDeleted();
	}

	protected final void notifyEdited() {
		if (listener != null)
			listener.onEdited();
	}

	protected final void notifyExpandChanged(boolean flag, boolean flag1) {
		if (listener != null)
			listener.onExpandChanged(flag, flag1);
	}

	protected final void notifySaved() {
		if (listener != null)
			listener.onSaved();
	}

	/**
	 * Rebuilds every row from scratch. A field is skipped only when the view is collapsible, a
	 * primary row was already drawn, the field is primary and it is not a summary field. For
	 * example, with primary fields [a, x] and summary fields [b], the order is a, x, b: a becomes
	 * the primary row, x is skipped and b is drawn.
	 */
	public void refreshFields() {
		ViewGroup viewgroup = getMetadataContainer();
		if (viewgroup != null) {
			viewgroup.removeAllViews();
			hasPrimary = false;
			int i = 0;
			do {
				if (i >= displayedFields.size()) {
					// setExpanded runs only after all rows exist, because it counts and hides the
					// rows built here.
					setExpanded(expanded);
					break;
				}
				BlockFieldModel blockfieldmodel = (BlockFieldModel) displayedFields
						.get(i);
				boolean flag;
				if (!collapsible)
					flag = true;
				else if (!hasPrimary)
					flag = true;
				else if (!primaryFields.contains(blockfieldmodel))
					flag = true;
				else if (fieldList.contains(blockfieldmodel))
					flag = true;
				else
					flag = false;
				if (flag) {
					Block blockmodel = blockfieldmodel.getFieldKind();
					if (blockmodel == null)
						blockmodel = block;
					ViewGroup viewgroup1 = BlockMetadataUtils
							.getFieldView2(blockfieldmodel, inflater,
									blockmodel);
					// A field for which getFieldView2 returns null gets no row and cannot become
					// the primary row.
					if (viewgroup1 != null) {
						viewgroup1.setTag(blockfieldmodel);
						// A row becomes a clickable editor only when the whole view is editable
						// and the field itself is editable.
						if (editable && blockfieldmodel.isEditable())
							viewgroup1
									.setOnClickListener(new BlockFieldClickListener(
											this, blockfieldmodel));
						viewgroup.addView(viewgroup1);
						// The first primary field heads the list; its label is hidden when collapsible
						if (!hasPrimary && primaryFields.contains(blockfieldmodel)) {
							// SOCIAL blocks keep the first child of their primary row visible.
							if (collapsible && !block.hasType(ContentType.SOCIAL)) {
								ViewGroup parent = (ViewGroup) viewgroup1;
								View view = parent.getChildAt(0);
								view.setVisibility(View.GONE);
							}
							hasPrimary = true;
						}
					}
				}
				i++;
			} while (true);
		}
	}

	public final void setListener(BlockDetailsListener blockdetailslistener) {
		listener = blockdetailslistener;
	}

	/**
	 * The requested state applies only when the view is collapsible and has a primary row;
	 * otherwise the state becomes false. With the state true, the arrow shows ic_moredown, the
	 * first row's long text is capped at 6 lines and every later row is GONE (8). With it false,
	 * the arrow shows ic_lessup, the long text is unlimited (Integer.MAX_VALUE) and all rows are
	 * VISIBLE (0).
	 */
	void setExpanded(boolean flag) {
		boolean flag1;
		if (!collapsible || !hasPrimary)
			flag1 = false;
		else
			flag1 = flag;
		ViewGroup viewgroup = getMetadataContainer();
		if (viewgroup != null) {
			int i = viewgroup.getChildCount();
			TextView textview = (TextView) container
					.findViewById(R.id.block_details_metadata_arrow);
			if (textview != null)
				if (hasPrimary && collapsible) {
					textview.setVisibility(View.VISIBLE);
					String s;
					if (flag1)
						s = activity
								.getString(R.string.ic_moredown);
					else
						s = activity
								.getString(R.string.ic_lessup);
					textview.setText(s);
				} else {
					textview.setVisibility(View.GONE);
				}
			if (hasPrimary && viewgroup.getChildCount() > 0) {
				View view = viewgroup.getChildAt(0);

				TextView textview1 = (TextView) view
						.findViewById(R.id.block_metadata_text_content_long);
				if (textview1 != null)
					if (flag1) {
						textview1.setMaxLines(6);
					} else {
						textview1.setMaxLines(2147483647);
					}
			}
			expanded = flag1;
			// All rows after the primary one are hidden while collapsed
			if (collapsible && i >= 2) {
				int j;
				// Without a primary row the state is always false here, so starting at 0 only
				// makes every row visible.
				if (hasPrimary) {
					j = 1;
				} else {
					j = 0;
				}
				while (j < viewgroup.getChildCount()) {
					View childview = viewgroup.getChildAt(j);
					View view1 = childview;
					int k;
					if (flag1) {
						k = 8;
					} else {
						k = 0;
					}
					view1.setVisibility(k);
					j++;
				}
			}
		}
	}
}
