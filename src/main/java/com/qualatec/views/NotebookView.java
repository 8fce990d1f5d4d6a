/*
 * Draws a notebook card made of a binding strip along the left edge and a theme-coloured panel. On
 * top sit four cover image views placed directly in this group, and a NotebookCountBar child that
 * holds the title, the category and four collaborator images. Children are positioned by
 * updateLayout, which runs from onSizeChanged and from the setters rather than from onLayout. The
 * style value picks the arrangement: 0 lets the details fill the panel and hides the covers, 1
 * uses a two-by-two cover grid with the details centred, and 2 puts one large square cover above a
 * row of three tiles. Setter calls made between suspendLayout and resumeLayout share a single
 * deferred pass, and the cover images are requested through the application's image loader in one
 * batch.
 */
package com.qualatec.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.StyleableAttrs;
import com.qualatec.util.ImageRequest;
import com.qualatec.util.UiUtils;
import com.qualatec.util.ViewImageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NotebookView extends ViewGroup {

	/**
	 * Arrangement selector that onMeasure, updateLayout and getGapHeight branch on; the
	 * constructor defaults it to 1.
	 */
	private int style;
	/**
	 * Width in pixels of the strip drawn left of contentRect; it is taken out of the view's own
	 * width, not added to it.
	 */
	private int bindingWidth;
	private int bindingColor;
	private int themeColor;

	private String title;

	String category;
	/**
	 * Starts empty and setCollaborators swaps null for an empty list, so this field is never null;
	 * the same holds for coverImages.
	 */
	List collaborators = Collections.emptyList();
	private List coverImages = Collections.emptyList();
	int itemCount;
	int followersCount;
	private String coverType;
	boolean isPrivate;

	private NotebookCountBar countBar;
	TextView titleView;
	TextView categoryView;
	List collaboratorViews = Collections.emptyList();
	private List coverViews = Collections.emptyList();

	/**
	 * Package-visible, unlike the private fields, so same-package code such as the count bar built
	 * with this view can read these paints, icon strings and colours.
	 */
	Paint themePaint;
	private Paint bindingPaint;

	TextPaint titlePaint;
	TextPaint categoryPaint;
	TextPaint followersPaint;

	int iconSize;
	String lockIconText;
    String arrowIconText;
    private String titleFontName;
    private String categoryFontName;
	private int titleTextSize;
	private int categoryTextSize;

	int darkRedColor;

	private int whiteColor;

    /**
     * While true, updateLayout only sets layoutPending and returns.
     */
    private boolean layoutSuspended;

    private boolean layoutPending;

	/**
	 * Area inside the padding and right of the binding. It stays empty until the first
	 * onSizeChanged, which keeps updateLayout from running before then.
	 */
	private Rect contentRect = new Rect();
	/**
	 * Bounds given to the count bar, grown by the nine-patch background's padding for styles other
	 * than 0.
	 */
	private Rect detailsRect = new Rect();

	Rect rectBuffer = new Rect();
	Rect backgroundPadding = new Rect();

	public NotebookView(Context context) {
		this(context, null);
	}

	public NotebookView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NotebookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, StyleableAttrs.NotebookView, 0, 0);
		// Attributes are read by index, each with a default; the array is recycled in finally even
		// if a read throws.
		try {
			style = a.getInteger(0, 1);
			bindingWidth = a.getDimensionPixelSize(1, UiUtils.dpToPx(getResources(), 15f));
			bindingColor = a.getColor(2, getResources().getColor(R.color.black));
			if (a.hasValue(3)) {
				titleFontName = a.getString(3);
			} else {
				titleFontName = "Lato-Bol.ttf";
			}
			if (a.hasValue(5)) {
				categoryFontName = a.getString(5);
			} else {
				categoryFontName = "Lato-Lig.ttf";
			}

			titleTextSize = a.getDimensionPixelSize(4, UiUtils.dpToPx(getResources(), 15f));
			categoryTextSize = a.getDimensionPixelSize(6, UiUtils.dpToPx(getResources(), 11f));
		} finally {
			a.recycle();
		}

		initViews();
	}

	private void initViews() {
		// A view group skips onDraw unless told otherwise, and onDraw paints the binding and panel.
		setWillNotDraw(false);

		bindingPaint = new Paint();
		bindingPaint.setStyle(Paint.Style.FILL);

		themePaint = new Paint();
		themePaint.setStyle(Paint.Style.FILL);

		titlePaint = new TextPaint();
		titlePaint.setAntiAlias(true);
		// titlePaint carries the icon font at 16dp, paired with the lock and arrow glyph strings;
		// a null font lookup keeps the default typeface.
		Typeface iconFace = QualatecApplication.getInstanceLegacy().getTypeface("icons.ttf");
		if (iconFace != null) {
			titlePaint.setTypeface(iconFace);
		}
		iconSize = UiUtils.dpToPx(getResources(), 16f);
		titlePaint.setTextSize(iconSize);
		lockIconText = getResources().getString(R.string.ic_lock);
        arrowIconText = getResources().getString(R.string.ic_arrow_dot);
        darkRedColor = getResources().getColor(R.color.dark_red);
		whiteColor = getResources().getColor(R.color.white);

		// Added before the count bar, so the bar is drawn over any cover it overlaps.
		coverViews = new LinkedList();
		while (coverViews.size() < 4) {
			ImageView v = new ImageView(getContext());
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(v);
			coverViews.add(v);
		}

		countBar = new NotebookCountBar(this, getContext());
		addView(countBar);

		Typeface titleFont = QualatecApplication.getInstanceLegacy().getTypeface(titleFontName);
		titleView = new TextView(getContext());
		// Title, category and collaborator views belong to the count bar, so they move with it
		// when updateLayout positions the bar.
		countBar.addView(titleView);
		if (titleFont != null) {
			titleView.setTypeface(titleFont);
		}
		titleView.setMaxLines(2);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		titleView.setIncludeFontPadding(false);

		Typeface categoryFont = QualatecApplication.getInstanceLegacy().getTypeface(categoryFontName);
		categoryView = new TextView(getContext());
		countBar.addView(categoryView);
		if (categoryFont != null) {
			categoryView.setTypeface(categoryFont);
		}
		categoryView.setSingleLine(true);
		categoryView.setEllipsize(TextUtils.TruncateAt.END);
		categoryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, categoryTextSize);
		titleView.setIncludeFontPadding(false);

		collaboratorViews = new LinkedList();
		while (collaboratorViews.size() < 4) {
			ImageView v = new ImageView(getContext());
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			countBar.addView(v);
			collaboratorViews.add(v);
		}

		categoryPaint = new TextPaint();
		categoryPaint.setAntiAlias(true);
		Typeface catFont = QualatecApplication.getInstanceLegacy().getTypeface(categoryFontName);
		if (catFont != null) {
			categoryPaint.setTypeface(catFont);
		}
		categoryPaint.setTextSize(UiUtils.dpToPx(getResources(), 13f));
		categoryPaint.setColor(0xFF80807E);

		followersPaint = new TextPaint();
		followersPaint.setAntiAlias(true);
		Typeface countFont = QualatecApplication.getInstanceLegacy().getTypeface(categoryFontName);
		if (countFont != null) {
			followersPaint.setTypeface(countFont);
		}
		followersPaint.setTextSize(UiUtils.dpToPx(getResources(), 12f));
		followersPaint.setColor(0xFF80807E);
	}

    /**
     * Left empty: children are placed by updateLayout on size or content changes, not in the
     * layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

	@Override
	protected int getSuggestedMinimumWidth() {
		return UiUtils.getNotebookWidth2(getContext());
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return UiUtils.getBlockSizeForType(getContext(), style, getSuggestedMinimumWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Padding is added to the suggested minimums, so AT_MOST and UNSPECIFIED results include
		// it.
		int minWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
		int minHeight = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();

		int width;
		int height;

		// AT_MOST takes the smaller of the limit and the minimum, so the view never grows past its
		// minimum; UNSPECIFIED takes the minimum.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			width = Math.min(MeasureSpec.getSize(widthMeasureSpec), minWidth);
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
				// Just the width is set so we calculate the height
				height = UiUtils.getBlockSizeForType(getContext(), style, width);
				// Only minHeight carries the derived height forward; the height branch below uses
				// it for AT_MOST and UNSPECIFIED.
				minHeight = height;
			}
		} else {
			width = minWidth;
		}

		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){
			height = Math.min(MeasureSpec.getSize(heightMeasureSpec), minHeight);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY){
			height = MeasureSpec.getSize(heightMeasureSpec);
			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
				// Just the height is set so we calculate the width
				if (style == 1){
					width = (int) (height/1.35f);
				} else if (style == 2){
					width = (int) (height/1.5f);
				} else {
					width = UiUtils.getNotebookWidth2(getContext());
				}
			}
		} else {
			height = minHeight;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The binding is excluded on the left, which is why onDraw draws it at negative x after
		// translating.
		contentRect.set(
				getPaddingLeft() + bindingWidth,
				getPaddingTop(),
				w - getPaddingRight(),
				h - getPaddingBottom()
		);

        updateLayout();
	}

	private void updateLayout() {
        // Until the view has a size, setters only store their values.
        if (contentRect.width() == 0 || contentRect.height() == 0) {
            return;
        }

        if (layoutSuspended) {
            layoutPending = true;
            return;
        }

		// With 8dp padding the base is 8 + 12 = 20dp, before the title, the category and the 2 ×
		// 25dp margins are added.
		int padding = UiUtils.dpToPx(getResources(), 8f);
		int width = contentRect.width() - 2 * padding;
		int detailsHeight = padding + (int)(1.5 * padding);

		// Forcing two lines reserves the height of a full two-line title whatever the text. The
		// limits are then relaxed and the title is measured again at its real size.
		titleView.setLines(2);
		titleView.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
		);
		detailsHeight += titleView.getMeasuredHeight();
		titleView.setMinLines(0);
		titleView.setMaxLines(2);

		titleView.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
		);

        // Style 2 always reserves a category line, and so does any non-null category; an empty one
        // becomes a space so the line still measures one line tall.
        if ((style == 2 || category != null)) {
            String text = category;
            if (TextUtils.isEmpty(category)){
                text = " ";
            }
            categoryView.setText(text);
            categoryView.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );
            detailsHeight += categoryView.getMeasuredHeight();
        }

		// The details box fills at least the gap left between the covers
		detailsHeight += 2 * UiUtils.dpToPx(getResources(), 25f);
		detailsHeight = Math.max(detailsHeight, getGapHeight());

		int right = contentRect.right;
		int left = contentRect.left;
		width = contentRect.width();

		int top = contentRect.top;
		int bottom = contentRect.bottom;
		// Style 0 gives the details the full height and style 1 centres them. Style 2 ends them
		// just above the tile row of round(width/3); for example, width 300 and details 120 give a
		// top of bottom − 220.
		if (style == 0) {
			detailsHeight = contentRect.height();
		} else if (style == 1) {
			int centerY = contentRect.centerY();
			top = centerY - detailsHeight/2;

		} else if (style == 2) {
			top = bottom - Math.round(width/3f) - detailsHeight;
		}
		detailsRect.set(left, top, right, top + detailsHeight);

		int ny;
		int nw = 0;
		int nx;
		int nh;
		String url;
		if (style != 0){
			// The nine-patch padding is added outside detailsRect, so the bar's content area still
			// matches the computed box.
			countBar.setBackgroundResource(R.drawable.bg_notebook_details);
			((NinePatchDrawable) countBar.getBackground()).getPadding(backgroundPadding);
			detailsRect.top -= backgroundPadding.top;
			detailsRect.bottom += backgroundPadding.bottom;
		} else {
			countBar.setBackgroundColor(getResources().getColor(R.color.white));
		}

		// Collapsing the bar first makes the next call see a changed frame, so the bar re-lays out
		// its children even when its bounds are unchanged.
		countBar.layout(0, 0, 0, 0);
		countBar.layout(detailsRect.left, detailsRect.top, detailsRect.right, detailsRect.bottom);

		List requests = new ArrayList(coverViews.size());
		for (int i = 0; i < coverViews.size(); ++i) {
			ImageView cover = (ImageView) coverViews.get(i);
			// Hidden covers get no image request.
			if (style == 0 || "theme".equals(coverType)){
				cover.setVisibility(View.GONE);
				continue;
			}
			cover.setVisibility(View.VISIBLE);

			if (style == 2) {
				if (i == 0) {
					cover.layout(left, contentRect.top, right, contentRect.top + width);
					nw = width;
				} else {
					// Layout the 2nd 3rd and 4th thumbnails at the bottom
					int tileWidth = Math.round((width/3f));
					// For example, width 300 gives tiles of 100, 100 and 100, while width 301
					// gives 100, 100 and 101, since the last tile takes the remainder.
					if (i < 3) {
						nw = tileWidth;
					} else {
						nw = width - 2*tileWidth;
					}
					nx = left + (i-1) * tileWidth;
					nh = tileWidth;
					ny = bottom - nh;
					cover.layout(nx, ny, nx + nw, ny + nh);
				}
			} else if (style == 1) {
				// Half-width squares: covers 0 and 1 sit at the top and 2 and 3 at the bottom, and
				// the right-hand pair takes the remainder so odd widths are filled.
				int coverHeight = Math.round(width/2f);
				if (i == 0 || i == 2) {
					nw = coverHeight;
				} else {
					nw = width - coverHeight;
				}
				nx = left + i % 2 * coverHeight;
				ny = i < 2 ? contentRect.top : bottom - coverHeight;
				nh = coverHeight;
				cover.layout(nx, ny, nx + nw, ny + nh);
			}

            // Covers past the end of coverImages still get a request, with an empty URL.
            if(i<coverImages.size()) url = (String) coverImages.get(i);
            else url = "";

            // Each request is square at the cover's laid-out width, even where its height differs.
            if (nw > 0) {
				requests.add(
						new ViewImageRequest(
								new ImageRequest(
										UiUtils.getScaledImageUrl(getContext(), url, nw, nw),
										nw,
										nw
								),
								cover
						)
				);
			}
		}

		if (!requests.isEmpty()) {
			QualatecApplication.getInstanceLegacy().getImageLoader().loadImages(requests);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the binding and panel are drawn here; children are drawn after onDraw, on top of
		// them.
		super.onDraw(canvas);

		canvas.save();
		canvas.translate(contentRect.left, contentRect.top);

		bindingPaint.setColor(bindingColor);
		canvas.drawRect(
				-bindingWidth,
				0,
				0,
				contentRect.height(),
				bindingPaint
		);

		// The same paint is reused with the theme colour for the panel.
		bindingPaint.setColor(themeColor);
		canvas.drawRect(
				0,
				0,
				contentRect.width(),
				contentRect.height(),
				bindingPaint
		);
		canvas.restore();

	}


	/**
	 * Space between the cover rows. Style 1 leaves height − width between its two rows, and style
	 * 2 also subtracts round(width/3); for example, a 300 × 405 area gives 105 in style 1.
	 */
	private int getGapHeight() {

		if (style == 1) {
			return contentRect.height() - contentRect.width();
		} else if (style == 2) {
			return contentRect.height() - contentRect.width() - Math.round(contentRect.width()/3f);
		}

		return 0;
	}

	public int getNotebookStyle() {
		return style;
	}

	public void setNotebookStyle(int style) {
		this.style = style;
		// Style changes the measured size, so a full relayout is requested; updateLayout places
		// the children when the size stays the same.
		updateLayout();
		requestLayout();
		invalidate();
	}

	public float getBindingWidth() {
		return bindingWidth;
	}

	public void setBindingWidth(int bindingWidth) {
		this.bindingWidth = bindingWidth;
		// Set by hand because a new binding width does not by itself bring an onSizeChanged call.
		contentRect.left = getPaddingLeft() + bindingWidth;
		updateLayout();
		invalidate();
	}

	public int getBindingColor() {
		return bindingColor;
	}

	public void setBindingColor(int bindingColor) {
		// Only repaints, since onDraw is the sole reader of this colour; setThemeColor works the
		// same way.
		this.bindingColor = bindingColor;
		invalidate();
	}

	public int getThemeColor() {
		return themeColor;
	}

	public void setThemeColor(int themeColor) {
		this.themeColor = themeColor;
		invalidate();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		titleView.setText(title);
		updateLayout();
		invalidate();
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
		categoryView.setText(category);
		updateLayout();
		invalidate();
	}

	public List getCollaborators() {
		return collaborators;
	}

	public void setCollaborators(List collaborators) {
		if (collaborators != null) {
			this.collaborators = collaborators;
		} else {
			this.collaborators = Collections.emptyList();
		}
		updateLayout();
		invalidate();
	}

	public List getCoverImages() {
		return coverImages;
	}

	public void setCoverImages(List coverImages) {
		if (coverImages !=null){
			this.coverImages = coverImages;
		}else{
			this.coverImages = Collections.emptyList();
		}
        updateLayout();
		invalidate();
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
		updateLayout();
		invalidate();
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
		updateLayout();
		invalidate();
	}

	public void setCoverType(String coverType) {
		// Only stores the value; it takes effect at the next updateLayout, such as one from
		// another setter or a size change.
		this.coverType = coverType;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
		updateLayout();
		invalidate();
	}

    /**
     * Use this when you are going to set the title, category and various counts all at once
     * Since it will postpone firing off the layout until resumeLayout is called
     */
    final public void suspendLayout() {
        layoutSuspended = true;
    }

    final public void resumeLayout() {
        // Calling this without a prior suspendLayout does nothing; otherwise it runs the deferred
        // pass only if a setter asked for one.
        if (layoutSuspended) {
            layoutSuspended = false;
            if (layoutPending) {
                layoutPending = false;
                updateLayout();
            }
        }
    }
}
