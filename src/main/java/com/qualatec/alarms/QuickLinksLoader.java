/*
 * Background task for QuickLinksView that fetches a JSON array of links and turns each valid entry
 * into an inflated quick_link row. loadData picks the source from the Block: the user's own links
 * when userId matches the app's user UUID, otherwise the links for an sbrId field or sbr_id
 * property. onLoadComplete checks each entry's fields and builds its label from actionLabels. It
 * hides the section when nothing came back, and onLoadFailed hides it too.
 */
package com.qualatec.alarms;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.BackgroundTask;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

final class QuickLinksLoader extends BackgroundTask
{
  final QuickLinksView links;

  QuickLinksLoader(QuickLinksView paramQuickLinksView, QualatecActivity paramQualatecActivity) {
    super(paramQualatecActivity);
    this.links = paramQuickLinksView;
  }
@Override
  public final Object loadData() throws IOException {
    Object localObject;
    // userId takes priority, and the sbrId field is preferred over the sbr_id property when both
    // are set.
    if ((this.links.userData.userId != null) && (this.links.userData.userId.equals(QualatecApplication.getInstanceLegacy().getUserUuid())))
      localObject = QualatecApplication.getInstanceLegacy().getDataManager().getMoreActionLinks(this.links.userData);
    else if ((this.links.userData.sbrId != null) || (this.links.userData.getProperty("sbr_id") != null))
      localObject = QualatecApplication.getInstanceLegacy().getDataManager().getSbrQuickLinks(this.links.userData.sbrId != null ? this.links.userData.sbrId : (String)this.links.userData.getProperty("sbr_id"));
    else
    	localObject = null;
    // A null result means neither source applies; onLoadComplete then adds no rows and hides the
    // section.
    return localObject;
  }
@Override
  public final void onLoadComplete(Object paramObject){
    JSONArray localJSONArray = (JSONArray)paramObject;
    ArrayList localArrayList = new ArrayList();
    if (localJSONArray != null){
      this.links.progress.setVisibility(View.GONE);
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
        localArrayList.addAll(QuickLinksView.toMapList(localJSONArray));
      if (localArrayList.size() > 0){
        QuickLinkClickListener localQuickLinkClickListener = new QuickLinkClickListener(this.links);
        if (this.links.activity.getLayoutInflater() == null){
          Log.e("QuickLinks", "Couldn't get the layout inflator for quicklinks");
        }else{
          // only links after the first one get extra top padding
          int i = 1;
          Iterator localIterator = localArrayList.iterator();
          while (true){
            String str2;
            if (!localIterator.hasNext())
              break;
            Map localMap = (Map)localIterator.next();
            Object localObject1 = localMap.get("type");
            // Each entry needs a non-empty String type and String url, host and title, and may
            // carry a String icon and a String descriptor. An entry that fails any check is logged
            // and skipped, while type widget_only is skipped silently.
            if ((localObject1 == null) || (!(localObject1 instanceof String)) || (TextUtils.isEmpty((String)localObject1))){
              Log.e("QuickLinks", "Invalid type for quicklink: " + localMap);
            }else{
              String str1 = (String)localObject1;
              if (str1.equals("widget_only"))
                continue;
              Object localObject2 = localMap.get("url");
              if ((localObject2 == null) || (!(localObject2 instanceof String))){
                Log.e("QuickLinks", "Invalid URL for quicklink: " + localMap);
              }else{
                String str4 = (String)localObject2;
                Object localObject6 = localMap.get("host");
                Object localObject7 = localMap.get("icon");
                if ((localObject6 == null) || (!(localObject6 instanceof String)) || ((localObject7 != null) && (!(localObject7 instanceof String)))){
                  Log.e("QuickLinks", "Invalid host for quicklink: " + localMap);
                }else{
                  String str6 = (String)localObject6;
                  String str7 = (String)localObject7;
                  if (TextUtils.isEmpty(str7))
                    str7 = "http://www.google.com/s2/favicons?domain=" + str6;
                  if (str7 == null)
                    Log.e("QuickLinks", "Invalid icon for quicklink: " + localMap);
                  else{
                    String str8 = (String)QuickLinksView.actionLabels.get(str1);
                    // A type with no label, or with a blank one, falls back to "View".
                    String str9 = (String)(!StringUtils.isBlank(str8) ? str8 : "View");
                    Object localObject8 = localMap.get("descriptor");
                    if ((localObject8 != null) && (!(localObject8 instanceof String))){
                      Log.e("QuickLinks", "Invalid descriptor for quicklink: " + localMap);
                    }else{
                      String str10 = (String)localObject8;
                      // The descriptor is wrapped in spaces so it fits between the label's words;
                      // a blank descriptor becomes a single space.
                      if (!StringUtils.isBlank(str10))
                        str2 = " " + str10 + " ";
                      else
                        str2 = " ";
                      Object localObject9 = localMap.get("title");
                      if ((localObject9 == null) || (!(localObject9 instanceof String)))
                        Log.e("QuickLinks", "Invalid title for quicklink: " + localMap);
                      else{
                        // Example: type buy, descriptor tickets and title Foo turn "Buy%son" into
                        // "Buy tickets on" plus " Foo". A label without %s, such as "Menu on",
                        // ignores the descriptor, and the default gives "View Foo".
                        String str11 = String.format(str9, str2) + " " + String.valueOf(localObject9);
                        View localView = this.links.activity.getLayoutInflater().inflate(R.layout.quick_link, null);
                        ((TextView)localView.findViewById(R.id.quick_link_name)).setText(str11);
                        // The container is the click target; it carries the url as its tag for
                        // QuickLinkClickListener.
                        View localObject10 = localView.findViewById(R.id.quick_link_container);
                        // The extra top padding is 10 times the rounded density, e.g. density 1.5
                        // rounds to 2 and gives 20.
                        if (i == 0)
                          ((View)localObject10).setPadding(((View)localObject10).getPaddingLeft(), Math.round(QualatecApplication.density) * 10, ((View)localObject10).getPaddingRight(), ((View)localObject10).getPaddingBottom());
                        else
                          i = 0;
                        ((View)localObject10).setTag(str4);
                        ((View)localObject10).setOnClickListener(localQuickLinkClickListener);
                        this.links.linksContainer.addView(localView);
                      }
                    }

                  }
                }
              }
            }
          }

        }
      }
    }
    // This also runs for a null result, hiding the section when there is nothing to list.
    if (localArrayList.size() == 0)
      this.links.hide();
  }
@Override
  public final void onLoadFailed(Exception paramException)
  {
    Log.e("QuickLinks", "Error loading more action links", paramException);
    this.links.progress.setVisibility(View.GONE);
    // A failed load hides the whole section rather than showing an error.
    this.links.hide();
  }
}
