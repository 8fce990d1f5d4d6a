package com.qualatec.views;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualatec.ColorIds;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.ErrorReporter;
import com.qualatec.util.collections.BoundedQueue;
import com.qualatec.util.text.SpanDescriber;
import com.qualatec.util.text.SpringBulletSpan;
import com.qualatec.util.text.SpringLeadingMarginSpan;
import com.qualatec.util.text.SpringNumberedSpan;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

public class SpringRichTextEditor extends EditText {
  
  private HashMap<Object, TextView> spanViews = new HashMap<Object, TextView>();
  
  private ErrorHandler errorHandler;
  
  private BackButtonListener backButtonListener;
  
  BoundedQueue<Integer> selectionStarts = new BoundedQueue<Integer>(3);
  
  BoundedQueue<Integer> selectionEnds = new BoundedQueue<Integer>(3);
  
  int defaultTextColor;
  
  int highlightColor;
  
  public SpringRichTextEditor(Context context) {
    super(context);
    init();
  }
  // built from XML
  public SpringRichTextEditor(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
  }
  
  public SpringRichTextEditor(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try{
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } catch(IndexOutOfBoundsException e)
    {
      // Retries measuring after replacing the text with plain characters, which drops every span;
      // the failure is still reported afterwards.
      setText(getText().toString());
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      reportFatal("Fatal exception onMeasure()", e);
    }      
  }

  @Override
  public void setGravity(int gravity) {
    try{
      super.setGravity(gravity);
    } catch(IndexOutOfBoundsException e)
    {
      setText(getText().toString());
      super.setGravity(gravity);
      reportFatal("Fatal exception setGravity()", e);
    }
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    try{
      super.setText(text, type);
    } catch(IndexOutOfBoundsException e)
    {
      // Falls back to the plain string form of the text, discarding its spans, then reports the
      // failure.
      setText(text.toString());
      reportFatal("Fatal exception on setText()", e);
    }      
  }

  private void init()
  {
    defaultTextColor = getContext().getResources().getColor(ColorIds.off_black);
    highlightColor = getContext().getResources().getColor(ColorIds.home_icon_blue_solid);
    
    String sysManagedSetting = Settings.Secure.getString(
        getContext().getContentResolver(),
        Settings.Secure.DEFAULT_INPUT_METHOD);
    
    // The preference defaults to on only for a known keyboard that is not a Google one
    boolean defaultTextSuggestions = sysManagedSetting != null && !sysManagedSetting.contains("com.google.android");
    
    if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("textSuggestionsEnabled", 
                                                                               defaultTextSuggestions)) {
      // Only the enabled case sets an input type; otherwise the type from the constructor or XML
      // is kept.
      this.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | 
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
    this.addTextChangedListener(new TextChangeWatcher(this));
  }
  
  public void setOnBackButtonListener(BackButtonListener listener) {
    backButtonListener = listener;
  }
  public void setErrorHandler(ErrorHandler eh) {
    errorHandler = eh;
  }
  
  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Notify the back button listener on release of the back key; the key is not consumed
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backButtonListener != null)
    {
      backButtonListener.onBackPressed();
      // Returning false lets the platform still handle the back key, for example to hide the
      // keyboard.
      return false;
    }
    
    return super.onKeyPreIme(keyCode, event);
  }
  
  public void registerStyleView(TextView view, CharacterStyle style) {
    // StyleSpans are keyed by their style value so that bold and italic each get their own view;
    // other styles are keyed by their class.
    spanViews.put(style instanceof StyleSpan ? Integer.valueOf(((StyleSpan)style).getStyle()) : style.getClass(), view);
    
    view.setClickable(true);
    view.setOnClickListener(new StyleClickListener(this, style, view));
  }
  
  public void registerSpanClassView(TextView view, Class<? extends SpringLeadingMarginSpan> listStyle) {
    spanViews.put(listStyle, view);
    
    view.setClickable(true);
    view.setOnClickListener(new SpanClassClickListener(this, listStyle));
  }


  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    
    // Keep a record of recent selection points
    if (selectionStarts != null && selectionEnds != null) {
      selectionStarts.add(selStart);
      selectionEnds.add(selEnd);
    }
    
    updateSpanColors();

    autoScrollToCursor();
  }

  final void updateSpanColors() {
    if (spanViews != null) {
      for (TextView v : spanViews.values()) {
        // Note no way to unregister styles or list types.
        v.setTextColor(defaultTextColor);
      }
      for (Object span : getText().getSpans(getSelectionStart(), getSelectionEnd(), Object.class)) {
        Object shortcutKey = span instanceof StyleSpan ? Integer.valueOf(((StyleSpan) span).getStyle()) : span.getClass();
        TextView v = spanViews.get(shortcutKey);
        // A list span whose end equals the cursor belongs to the previous line, so its button is
        // not highlighted.
        if ((span instanceof SpringLeadingMarginSpan) && getSelectionStart() == getText().getSpanEnd(span)) {
          continue;
        }
        if (v != null) {
          v.setTextColor(highlightColor);
        }
      }
    }
  }
  
  private ScrollView autoScrollContainer;
  private View autoScrollView;
  public void setAutoScrollViews(View toScroll, ScrollView scrollContainer)
  {
    if (toScroll == null || scrollContainer == null)
      throw new IllegalArgumentException("Unable to enable auto scroll with null view");
    
    autoScrollView = toScroll;
    autoScrollContainer = scrollContainer; 
  }
  
  final void autoScrollToCursor()
  {
    try
    {
      if (getLayout() != null && autoScrollView != null)
      {
        int cursorY = getViewScreenY((View)this) + getLayout().getLineBaseline(getLayout().getLineForOffset(getSelectionStart()));
        int containerTop = getViewScreenY(autoScrollView);
        int marginBuffer = ColorUtils.dpToPx(getResources(), 24.0F);
        
        // Positive when the cursor baseline plus a 24dp buffer lies below the top of the scrolled
        // view; e.g. cursor at 900px, view top at 100px, buffer 36px gives a scroll of 836px.
        int offset = cursorY - containerTop + marginBuffer;
        if (offset > 0)
          autoScrollContainer.smoothScrollTo(0, autoScrollContainer.getScrollY() + offset);    
      }
    }
    catch(Exception ex)
    {
      Log.e("Qualatec_RichEditText", "Unable to manually scroll text editor", ex);
    }
  }
  
  private static int getViewScreenY(View v)
  {
    int[] output = new int[2];
    v.getLocationOnScreen(output);
    return output[1];
  }
  
  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // The superclass call fills outAttrs; its connection is discarded in favour of the custom one.
    super.onCreateInputConnection(outAttrs);
    return new SpringInputConnection(this, this);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;
    
    Log.i("Qualatec_RichEditText", "Selection: " + getSelectionStart() + "," + getSelectionEnd());
    
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
      result = handleEnterKey(this);
    } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
      result = handleDelete(SpringRichTextEditor.this, false);
    } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
      // Shift presses are consumed so the default handler does not see them.
      result = true;
    } else {
      result = false;
    }

    updateSpanColors();
    
    //If the key was not handled here, return the default handler
    if (!result)
      return super.onKeyDown( keyCode, event);
    else
      return result;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result;
    
    if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
      result = true;
    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
      result = super.onKeyUp(keyCode, event);
    } else {
      result = false;
    }
    
    return result;
  }

  public void toggleStyle(CharacterStyle style) {
    // Removes the style from the selection if present; only when absent is a fresh span added.
    boolean handled = splitStyleSpan(getText(), getSelectionStart(), getSelectionEnd(), style);
    
    try {
      if (!handled) {
        // Clone (to avoid re-adding the same instance, if we might want to reuse), then apply
        CharacterStyle styleClass = style instanceof StyleSpan ? new StyleSpan(((StyleSpan)style).getStyle()) : style.getClass().newInstance();
        // Inclusive on both ends so text typed at either edge takes on the style.
        int spanFlags = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
        
        getText().setSpan(styleClass, getSelectionStart(), getSelectionEnd(), spanFlags);
      }     
    } 
    catch(Exception ex)
    {
      Log.e("Qualatec_RichEditText", "Unable to apply span when manually toggling style", ex);
    }
  }
  
  final boolean hasValidSelection() {
    return getSelectionStart() != -1 && getSelectionEnd() != -1;
  }
  
  public void toggleListItem(Class<? extends SpringLeadingMarginSpan> spanClass) {
    // True when a range of text is selected
    boolean selectionOnly = getSelectionEnd() - getSelectionStart() > 0;

    Editable text = getText();
    
    int start = getSelectionStart();
    int end = getSelectionEnd();
    
    if (selectionOnly) {
      applyListSpan(text, start, end, spanClass);
    } else {
      removeOppositeListSpans(text, start, start, spanClass);
      
      // Looks one character ahead so a span starting at the cursor is found.
      SpringLeadingMarginSpan[] lmspans = text.getSpans(start, start + 1, spanClass);
      
      switch (lmspans.length) {
      case 0:
        // When adding a series of list items, add the \n\n necessary to format them, if necessary.
        int nextNewline = text.toString().indexOf('\n', start);

        // With no newline after the cursor, two are appended so the item has a line terminator and
        // an empty line follows.
        if (nextNewline == -1) {
          text.insert(text.length(), "\n");
          text.insert(text.length(), "\n");
          setSelection(start);
          nextNewline = text.toString().indexOf('\n', start);
        }
  
        // findLineStart returns -1 when no newline precedes start, so the span then starts at
        // offset 0.
        int spanStart = findLineStart(text, start - 1) + 1;
        int spanEnd = nextNewline + 1;

        addListSpan(text, spanClass, spanStart, spanEnd);

        break;
      case 1:
        // Exactly one span of this type at the cursor means the list item is toggled off.
        handleDelete(SpringRichTextEditor.this, true);
        
        break;
      default:
        reportNonFatal("Too many spans to apply formatting", text);
      }
      
      // Renumber all numbered spans
      renumberNumberedSpans(text);
    }
  }
  
  /**
   * Applies a list span to every line in the range (from start to end, inclusive), or removes the
   * existing list spans of that type if any are present in the range.
   * 
   * Note that this method also takes care of renumbering numbered list items.
   */
  private static void applyListSpan(Editable text, int start, int end, Class<? extends SpringLeadingMarginSpan> spanClass) {
    if (removeOppositeListSpans(text, start, end, spanClass)) {
      return;
    }
    
    // end + 1 includes a span that starts right at the end of the selection.
    SpringLeadingMarginSpan[] lmspans = text.getSpans(start, end + 1, spanClass);
    
    switch (lmspans.length) {
      case 0: 
        int spanStart = findLineStart(text, start) + 1;
        
        do {
          // indexOf returns -1 when no newline remains, making this 0.
          int nextNewline = text.subSequence(0, text.length()).toString().indexOf('\n', spanStart) + 1;
        
          if (nextNewline == 0) {
            text.insert(text.length(), "\n");
            nextNewline = text.length();
          }
          
          addListSpan(text, spanClass, spanStart, nextNewline);
          
          spanStart = nextNewline;
        } while (spanStart < end);
        break;
      default:
        for (SpringLeadingMarginSpan s : lmspans) {
          text.removeSpan(s);
        }
        renumberNumberedSpans(text);
        break;
    }
  }
  
  /**
   * Removes list spans of the other list type (bullets for numbers and vice versa) in the range.
   * Returns true if any were removed.
   */
  private static boolean removeOppositeListSpans(Editable text, int start, int end, Class<? extends SpringLeadingMarginSpan> spanClass) {
    Class<? extends SpringLeadingMarginSpan> oppositeClass =
        spanClass == SpringBulletSpan.class ? SpringNumberedSpan.class : SpringBulletSpan.class;
    // end + 1 so a span starting just after the range is also removed.
    SpringLeadingMarginSpan[] opposite = text.getSpans(start, end + 1, oppositeClass);
    
    if (opposite.length > 0) {
      for (SpringLeadingMarginSpan s : opposite) {
        text.removeSpan(s);
      }
      renumberNumberedSpans(text);
      return true;
    }
    
    return false;
  }
  
  private static int findLineStart(Spannable text, int start) {
    // Throws if start is at or past the text length; callers pass offsets before the end or -1.
    for (int i = start; i >= 0; i--) {
      if (text.charAt(i) == '\n') {
        return i;
      }
    }
    
    return -1;
  }
  
  /**
   * Removes the first span in the range that matches the given style and re-adds the parts of it
   * that lie outside the selection, so the style is toggled off for the selection only.
   * 
   * Returns true if a matching span was found, false if the style still has to be applied.
   */
  private static boolean splitStyleSpan(Spannable text, int start, int end, CharacterStyle styleType) {
    boolean styleSpanHandled = true;
    boolean selectionOnly = false;

    // Fetch existing spans that are in the current selection region...
    Object spans[] = text.getSpans(start, end, Object.class);
    
    for (Object s : spans) {
      // Same class, and for StyleSpans also the same style value
      final boolean matchingStyle = s.getClass().equals(styleType.getClass()) && 
        !( s instanceof StyleSpan && styleType instanceof StyleSpan &&
           ((StyleSpan)s).getStyle() != ((StyleSpan)styleType).getStyle() ) ;
      
      if (matchingStyle) {
        // A collapsed cursor always splits the span around the cursor position.
        selectionOnly = (start == end);
        
        int rawStart = text.getSpanStart(s);
        int rawEnd = text.getSpanEnd(s);
        
        text.removeSpan(s);
        
        // Reapply the first part of the old span before the current selection range
        if (rawStart < start) {
          try {
            // Clone (to avoid re-adding the same instance, if you want to reuse), then apply
            Object styleClass = s instanceof StyleSpan ? new StyleSpan(((StyleSpan)s).getStyle()) : s.getClass().newInstance();
            // For a collapsed cursor, exclusive at the cursor so newly typed text there is
            // unstyled.
            int firstSpanFlags = selectionOnly ? Spannable.SPAN_INCLUSIVE_EXCLUSIVE : Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            
            text.setSpan(styleClass, rawStart, start, firstSpanFlags);
          } catch (Exception e) {
            Log.e("Qualatec_RichEditText", "Could not instantiate class when moving CharacterStyle span", e);
          }
        }
          
        // Reapply the second part of the old span after the current selection range
        if (rawEnd > end) {
          // Exclusive at its start so text typed at the selection end does not extend this span.
          text.setSpan(s, end, rawEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        
        return styleSpanHandled;
      }
    }
    
    // No matching style was found, so the style should be applied.
    return !styleSpanHandled;
  }
  
  private boolean handleEnterKey(EditText source) {
    try {
      Editable text = source.getText();
  
      int start = source.getSelectionStart();
      int end = start + 1;
  
      // Check for existing list formatting, and if found, continue it on the new line.
      Class<? extends SpringLeadingMarginSpan> spanClass = null;
      
      boolean found = false;
      for (SpringLeadingMarginSpan lms : text.getSpans(start, start, SpringLeadingMarginSpan.class)) {
        // A span ending exactly at the cursor belongs to the previous item and is not continued.
        if (text.getSpanEnd(lms) > start) {
          // The selection insertion point is within the parameters of this span, not starting immediately afterward
          spanClass = lms.getClass();
          found = true;
          break;
        }
      }
      
      if (found) {
        SpringLeadingMarginSpan[] lmspans = text.getSpans(start, end, SpringLeadingMarginSpan.class);
        
        switch (lmspans.length) {
        case 0: 
          lmspans = text.getSpans(start, start, SpringLeadingMarginSpan.class);
          
          // Add the new lines
          text.insert(start, "\n");
          // Two newlines inserted at start: the first ends the current item, the second is the
          // terminator of the new one.
          text.insert(start, "\n");
          
          // End the current span after the first inserted newline
          text.setSpan(lmspans[0], text.getSpanStart(lmspans[0]), start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE | Spannable.SPAN_MARK_POINT);
          
          Class<? extends SpringLeadingMarginSpan> lmspanClass = lmspans[0].getClass();
          // Give the new line the same list type
          addListSpan(text, lmspanClass, start + 1, start + 2);
          
          source.setSelection(start + 1);
  
          return true;
        case 1:
          SpringLeadingMarginSpan old = lmspans[0];
          
          int spanStart = text.getSpanStart(old);
          int spanEnd = text.getSpanEnd(old);

          // An empty list item with no list item after it ends the list.
          if (spanEnd - spanStart == 1) {
            boolean lastItem = true;
            for (SpringLeadingMarginSpan lms : text.getSpans(spanEnd, spanEnd, spanClass)) {
              if (text.getSpanEnd(lms) > spanEnd) {
                lastItem = false;
                break;
              }
            }
            if (lastItem) {
              removeSpanAndRenumber(text, old);
              
              // Inserting at the former item's newline leaves a plain blank line after the list.
              text.insert(spanEnd - 1, "\n");
              
              source.setSelection(spanEnd);
  
              return true;
            }
          }
          
          // Otherwise split the span at the insertion point into two list items.
          start++;
          // Offset just past the newline after the cursor, plus one for the newline inserted
          // below.
          end = text.toString().indexOf('\n', start - 1) + 2;

          spanStart = text.getSpanStart(lmspans[0]);

          removeSpanAndRenumber(text, lmspans[0]);
          
          Class<? extends SpringLeadingMarginSpan> listClass = lmspans[0].getClass();
          
          text.insert(start - 1, "\n");
          addListSpan(text, listClass, spanStart, start);
          // At the end of text the second item gets its own terminating newline.
          if (end == text.length()) {
            text.insert(Math.min(end, text.length()), "\n");
          }
          addListSpan(text, listClass, start, end);
          
          source.setSelection(start);
          
          return true;
        default:
          // The report returns true, so the key press is still treated as handled.
          return reportNonFatal("Illegal number of spans (" + lmspans.length + ") found when inserting list item at index '" + source.getSelectionStart(), text);
        }
      } else {
        // This is just a regular newline char with no span at the current insertion point.
        text.insert(start, "\n");
        return true;
      }
    } catch (Throwable e) {
      return reportFatal("Fatal exception after newline", e);
    }
  }

  private boolean handleDelete(EditText source, boolean isValid) {
    return handleDeleteWithCount(source, isValid, null);
  }
  
  private boolean handleDeleteWithCount(EditText source, boolean isValid, Integer deleteCount) {
    try {
      Editable text = source.getText();
  
      final int originalStartParam = source.getSelectionStart();
      
      final int start;
      final int end = source.getSelectionEnd();
      
      //Test if a deleteCount value was passed
      if (deleteCount != null && deleteCount > 1){
        //Reset the assumed start value
        start = end - deleteCount;
      }else{
        start = originalStartParam;
      }

      if (end > start)
      {
        //If a group of text is selected, remove list spans starting after the start of the first line
        int lineStart = Math.max(0, findLineStart(text, start) + 1);
        
        for(SpringLeadingMarginSpan slm:text.getSpans(lineStart, end, SpringLeadingMarginSpan.class))
        {
          // Spans starting on the first selected line are kept, so that line keeps its list
          // formatting.
          if(lineStart < text.getSpanStart(slm))
            text.removeSpan(slm);
        }
        //We are done
        return false;
      }
      
      SpringLeadingMarginSpan[] lmspans = text.getSpans(start, start, SpringLeadingMarginSpan.class);
      
      switch (lmspans.length) {
      case 0:
        break;
      case 1:
        SpringLeadingMarginSpan one = lmspans[0];
        
        int spanStart = text.getSpanStart(one);
        int spanEnd = text.getSpanEnd(one);
        
        if (isValid) {
          // Simply remove it!
          removeSpanAndRenumber(text, one);
          return true;
        } else if (start == spanStart) {
         
          removeSpanAndRenumber(text, one);
          
          return true;
        } else if (start == spanEnd) {
          // At the end of a span, move the cursor back one character instead of deleting.
          source.setSelection(Math.max(0, start - 1));
          
          return true;
        }
        break;
      // Two spans at a collapsed cursor: one ending here and one starting here.
      case 2:
        // The cursor is between two spans.
        SpringLeadingMarginSpan[] nextLmspans = text.getSpans(start, start + 1, SpringLeadingMarginSpan.class);
        
        // Expecting only 1.
        if (nextLmspans.length != 1) {
          return reportNonFatal("Too many spans; unable to remove span at index " + start, text);
        }
        
        SpringLeadingMarginSpan two = nextLmspans[0];
        
        spanStart = text.getSpanStart(two);
        spanEnd = text.getSpanEnd(two);
        
        Class<? extends SpringLeadingMarginSpan> listClass = two.getClass();
        
        // Remove the following span
        removeSpanAndRenumber(text, two);
        
        if (isValid) {
          return true;
        }
        
        SpringLeadingMarginSpan[] hopTest = text.getSpans(spanStart, spanStart, listClass);
        
        // Merge the following line into the preceding span of the same type, if there is one.
        if (hopTest.length > 0) {
          if (hopTest.length != 1) {
            return reportNonFatal("Too many spans found during delete at index " + start, text);
          }
          
          one = hopTest[0];
          
          int oneEnd = text.getSpanEnd(one);
          
          // Extend the preceding span over the removed one
          reapplySpan(text, one, text.getSpanStart(one), spanEnd);
          
          // Remove the newline that separated them
          text.delete(oneEnd - 1, oneEnd);
        }
        
        return true;
      default:
        return reportNonFatal("Too many spans (" + lmspans.length + "); unable to delete at index " + start, text);
      }
      
      return false;
    } catch (Throwable e) {
      return reportFatal("Fatal exception after delete", e);
    }
  }
  
  private static void reapplySpan(Editable text, SpringLeadingMarginSpan span, int start, int end) {
    // The error is only reported; the span is still reapplied with these bounds.
    if (end < start) {
      reportNonFatal("Illegal span params (" + start + "," + end + ") - cannot delete span index (" + text.getSpanStart(span) + ")",
                                   text);
    }
    
    removeSpanAndRenumber(text, span);
    addListSpan(text, span.getClass(), start, end);
  }
  
  /**
   * Creates a new span of the given class and applies it to the range, renumbering numbered spans
   * when a numbered span was added.
   */
  private static void addListSpan(Spannable text, Class<? extends SpringLeadingMarginSpan> spanClass, int spanStart, int spanEnd) {
    // Create the appropriate span
    SpringLeadingMarginSpan span;
    
    try {
      span = spanClass.newInstance();
    } catch (Exception e) {
      reportNonFatal("Unable to create or set span", text, e);
      Log.e("Qualatec_RichEditText", "Unable to create or set span for class: " + spanClass.getSimpleName() + ": Ensure a default constructor exists", e);
      return;
    }
    
    // SPAN_MARK_POINT keeps the end fixed-on-insert behaviour distinct from the exclusive start.
    text.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE | Spannable.SPAN_MARK_POINT);
    
    if (spanClass.equals(SpringNumberedSpan.class)) {
      renumberNumberedSpans(text);
    }
  }
  
  private static void removeSpanAndRenumber(Editable text, SpringLeadingMarginSpan span) {
    text.removeSpan(span);
    
    // If the span removed was numbered, renumber the numbered list spans
    if (span instanceof SpringNumberedSpan) {
      renumberNumberedSpans(text);
    }
  }
  
  private static void renumberNumberedSpans(Spannable text) {
    int index = 0;
    int lastSpanEnd = -1;
    
    for (SpringNumberedSpan s : (Collection<SpringNumberedSpan>)sortSpansByStart(text, text.getSpans(0, text.length(), SpringNumberedSpan.class))) {
      // A span that does not start where the previous one ended begins a new list
      if (text.getSpanStart(s) != lastSpanEnd) {
        index = 1;
      }
      
      // Numbering restarts at 1 whenever a span does not begin exactly where the previous numbered
      // span ended, so contiguous items share one list.
      s.setNumber(index);
      lastSpanEnd = text.getSpanEnd(s);
      index++;
    }
  }
  
  /**
   * Sorts spans by their start position in the text.
   */
  public static Collection<? extends SpringLeadingMarginSpan> sortSpansByStart(Spanned text, SpringLeadingMarginSpan[] listSpans) {
    // Keyed by span start, so two spans starting at the same offset collapse to one entry and only
    // the last one put is returned.
    TreeMap<Integer, SpringLeadingMarginSpan> spans = new TreeMap<Integer, SpringLeadingMarginSpan>();

    for (SpringLeadingMarginSpan s : listSpans) {
      spans.put(text.getSpanStart(s), s);
    }
    
    return spans.values();
  }
  
  private static boolean reportNonFatal(String message, Spannable text) {
    return reportNonFatal(message, text, null);
  }
  
  private static boolean reportNonFatal(String message, Spannable text, Throwable cause) {
    // Control characters in the text are shown as a literal \n in the report.
    ErrorReporter.report("Non-fatal error during text editing", new IllegalStateException(message + " with spans: " + new SpanDescriber(text, SpringLeadingMarginSpan.class).toString() + " in text: " + text.toString().replaceAll("\\p{C}","\\\\n"), cause));
    
    // Returning true makes callers treat the event as handled despite the error.
    return true;
  }
  
  private boolean reportFatal(String message, Throwable cause) {
    ErrorReporter.report("Fatal error during text editing", new IllegalStateException(message + " with spans: " + new SpanDescriber(this.getText(), SpringLeadingMarginSpan.class).toString() + " in text: " + this.getText().toString().replaceAll("\\p{C}","\\\\n"), cause));
    //Call the error handler's fatal error handler
    if (this.errorHandler != null)
      this.errorHandler.onError();
    // False lets key handlers fall through to the default behaviour after a fatal error.
    return false;
  }
}
