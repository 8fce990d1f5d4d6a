/*
 * Lays out and paints a notebook card's footer using the owning NotebookView's paints, buffers and
 * data. On a size change it computes the padded bounds, stacks the title and optional category
 * views from the top, places collaborator avatars in a row above a bottom bar, and caches the item
 * count text. Drawing fills that bar with a vertical gradient and writes the count and the items
 * label. On the right it shows a lock icon for private notebooks, or else the follower count with
 * an arrow.
 */
package com.qualatec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.util.UiUtils;

final class NotebookCountBar extends ViewGroup
{
   final NotebookView view;
   private Rect bounds = new Rect();
 
   private int barHeight;
   private int strokeWidth = UiUtils.dpToPx( getResources(), 1 );
   
   private String countText;
   private String itemsLabel;
   private int padding;
   
   public NotebookCountBar( NotebookView view, Context context )
   {
      super( context );
      
      this.view = view;
      // ViewGroups skip onDraw by default; clearing this flag lets the bar paint itself.
      this.setWillNotDraw( false );
   }

   @Override
   protected final void onLayout( boolean changed, int l, int t, int r, int b )
   {
      // children are laid out in onSizeChanged
   }
   
   @Override
   protected final void onSizeChanged( int w, int h, int oldw, int oldh )
   {
      super.onSizeChanged( w, h, oldw, oldh );
      
      this.bounds.set( this.getPaddingLeft(), this.getPaddingTop(), w - this.getPaddingRight(), h - this.getPaddingBottom() );
      // The owner's shared rectBuffer becomes the content area, inset horizontally by 8 dp and
      // vertically by 8 px.
      view.rectBuffer.set( this.bounds );
      
      this.padding = UiUtils.dpToPx( getResources(), 8 );
            
      view.rectBuffer.inset( this.padding, 8 );
      
      this.barHeight = UiUtils.dpToPx( getResources(), 25 );
      
      int top = view.rectBuffer.top;

      // The gradient spans only the bottom bar, from barHeight above the bottom edge down to the
      // bottom, fading from the off-white start color to white. The theme paint keeps this shader
      // for onDraw.
      Shader gradient = new LinearGradient(0f,this.bounds.bottom-barHeight, 0f, this.bounds.bottom, 0xffefeeea, 0xffffffff, Shader.TileMode.MIRROR);
      view.themePaint.setShader(gradient);
      // Title and category are placed top-down at their measured heights, so they must already be
      // measured when the size changes.
      view.titleView.layout( view.rectBuffer.left, top, view.rectBuffer.right, top+view.titleView.getMeasuredHeight() );
      top += view.titleView.getMeasuredHeight();
      
      if( view.category != null )
      {
         view.categoryView.layout( view.rectBuffer.left, top, view.rectBuffer.right, top + view.categoryView.getMeasuredHeight() );
         top += view.categoryView.getMeasuredHeight();
      }
            
      int iconSize = UiUtils.dpToPx( getResources(), 25 );
      // Avatars sit in one row ending one bar height above the inset bottom. For example, an inset
      // bottom of 200 with a bar and icon of 25 px each puts the row from y 150 to 175.
      int ay = view.rectBuffer.bottom - barHeight - iconSize;
      int ax = view.rectBuffer.left;

      for( int albumIndex = 0; albumIndex < view.collaboratorViews.size(); albumIndex++ )
      {
         ImageView albumView = (ImageView)view.collaboratorViews.get( albumIndex );

         // An avatar view is shown only while a collaborator exists for its index and the icon
         // still fits inside the right edge. Each placed icon moves ax on by icon size plus
         // padding, so with left 8, icon 25 and padding 8 the icons start at 8, 41 and 74. The
         // remaining views are made invisible.
         if( ( albumIndex < view.collaborators.size() ) && ( ( ax + iconSize ) <= view.rectBuffer.right ) )
         {
            albumView.setVisibility( View.VISIBLE );
            albumView.layout( ax, ay, ax + iconSize, ay + iconSize );
            ax += iconSize + padding;

            String userUuid = "";
            
            if( albumIndex < view.collaborators.size() )
               userUuid = (String)view.collaborators.get( albumIndex );
            
            UiUtils.loadSilhouette( QualatecApplication.getInstanceLegacy().getImageLoader(), albumView, userUuid );
         }
         else
            albumView.setVisibility( View.INVISIBLE );
      }
      
      // The count and label are cached for onDraw, so a new itemCount is drawn only after the next
      // size change.
      countText = view.itemCount + " ";
      itemsLabel = getResources().getString( R.string.substring_items);
   }
   
   @Override
   protected final void onDraw( Canvas canvas )
   {
      super.onDraw( canvas );

      canvas.drawRect( this.bounds.left, this.bounds.bottom-barHeight, this.bounds.right, this.bounds.bottom, view.themePaint );
      
      // The owner's backgroundPadding rect serves as scratch space for measuring text bounds.
      view.categoryPaint.getTextBounds( countText, 0, countText.length(), view.backgroundPadding );
      // The label starts after the count's width plus a second padding gap, because x gets padding
      // added again when the label is drawn.
      int x = this.padding + view.backgroundPadding.width();
      // The baseline centres the text in the bar: the bar's middle plus half the text height.
      int y = this.bounds.bottom-barHeight/2 + view.backgroundPadding.height() / 2;

      canvas.drawText( countText, this.padding, y, view.categoryPaint );
      
      view.followersPaint.getTextBounds( itemsLabel, 0, itemsLabel.length(), view.backgroundPadding );
       y = this.bounds.bottom - barHeight/2 + view.backgroundPadding.height() / 2;

      canvas.drawText( itemsLabel, x+this.padding, y, view.followersPaint );
      
      if( view.isPrivate )
      {
         // Changing this color alters the shared title paint for every later draw that uses it.
         view.titlePaint.setColor( view.darkRedColor );
         view.titlePaint.getTextBounds( view.lockIconText, 0, view.lockIconText.length(), view.backgroundPadding );
         // Right-aligns the icon one padding in from the right edge.
         x = this.bounds.right - view.backgroundPadding.width() - this.padding;
         // The icon baseline uses the owner's iconSize rather than the measured text height.
         y = this.bounds.bottom - barHeight/2 + view.iconSize / 2;

         canvas.drawText( view.lockIconText, x, y, view.titlePaint );
      }
      else if ( view.followersCount > 0 )
      {
         view.titlePaint.setColor(0xff80807e);
         view.titlePaint.getTextBounds( view.arrowIconText, 0, view.arrowIconText.length(), view.backgroundPadding );
         x = this.bounds.right - view.backgroundPadding.width() - this.padding;
         y = this.bounds.bottom - barHeight/2 + view.iconSize / 2;
         
         canvas.drawText( view.arrowIconText, x, y, view.titlePaint );
         
         String num = String.valueOf( view.followersCount );
         
         view.categoryPaint.getTextBounds( num, 0, num.length(), view.backgroundPadding );
         // The follower number goes to the left of the arrow, one padding apart.
         x -= view.backgroundPadding.width()+this.padding;
         y = this.bounds.bottom - barHeight/2 + view.backgroundPadding.height() / 2;
               
         canvas.drawText( num, x, y, view.categoryPaint );
      }      
   }
}
