/*
 * Builds the sidebar as a list of maps from sidebar elements and a table of counts. The table maps
 * a filter key ("type", "tag", "flagged", "alerts") to a map from filter value to an AtomicInteger
 * count. buildSidebarItems gives each plain item a count from its select path via fillCount. It
 * expands each section into one item per value under the section's filter key via fillSection,
 * keeping only items with a positive count. The remaining static methods read the display mode,
 * hide-completed flag and sort order from shared preferences, or decide which paths mean all
 * blocks.
 */
package com.qualatec.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qualatec.IdUtils;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.sort.SortOrder;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SidebarItemBuilder
{
  public static String blocksPath(String paramString)
  {
    // The path is "/blocks" only for a uuid that the local database can find; anything else gives
    // an empty string.
    return (IdUtils.isUuid((Object)paramString)) && (DataProvider.getDbHelper().findByUuid(paramString) != null) ? "/blocks" : "";
  }

  public static String getDisplayMode(Activity paramActivity, String paramString)
  {
    // Display mode is stored per key in the "display" preferences and defaults to "gallery".
    return paramActivity.getSharedPreferences("display", Context.MODE_PRIVATE).getString(paramString, "Gallery".toLowerCase());
  }

  public static boolean isHideCompleted(Activity paramActivity, String paramString)
  {
    return paramActivity.getSharedPreferences("hideCompleted", Context.MODE_PRIVATE).getBoolean(paramString, false);
  }

  public static String getSortOrder(Activity paramActivity, NotebookBlock paramNotebookBlock)
  {
    // A notebook's own sort order wins, with an empty one meaning CUSTOM; without a notebook the
    // "allmystuff" entry in the "sort" preferences is used, defaulting to CREATED.
    String localObject;
    if (paramNotebookBlock != null)
    {
      localObject = paramNotebookBlock.getSortOrder();
      if (TextUtils.isEmpty(localObject))
        localObject = SortOrder.CUSTOM.key;
    }
    else
    {
      localObject = paramActivity.getSharedPreferences("sort", Context.MODE_PRIVATE).getString("allmystuff", SortOrder.CREATED.key);
    }
    return localObject;
  }

  /**
   * The first argument is used as the block for board counts only when it is a Block. Every list
   * element must be a SidebarItem or a SidebarSection, since anything else fails the cast. Output
   * maps keep the input order.
   */
  public static List buildSidebarItems(Object paramObject, List paramList, Map paramMap)
  {
    LinkedList localLinkedList = new LinkedList();
    for (Object localObject : paramList)
    {
      SidebarElement localSidebarElement = (SidebarElement)localObject;
      Block localBlock = null;
      if ((paramObject instanceof Block))
        localBlock = (Block)paramObject;
      if ((localSidebarElement instanceof SidebarItem))
        fillCount((SidebarItem)localSidebarElement, localBlock, ((SidebarItem)localSidebarElement).select, paramMap);
      else
        fillSection(localBlock, (SidebarSection)localSidebarElement, paramMap);
      // Counts and section items are filled in before toMap reads them.
      localLinkedList.add(localSidebarElement.toMap());
    }
    return localLinkedList;
  }

  /**
   * Returns which count table a path filters on, or null. Only paths containing "?" get a key, and
   * the checks run in order, so "/blocks?type=a&tag=b" gives "type". A plain "/alerts" with no
   * query gives null.
   */
  private static String getFilterKey(String paramString)
  {
    String localObject = null;
    if (paramString.contains("?"))
    {
      if (paramString.contains("type="))
        localObject = "type";
      else if (paramString.contains("tag="))
        localObject = "tag";
      else if ((paramString.contains("flagged=")) || (paramString.contains("flagged_b=")))
        localObject = "flagged";
      else if (paramString.contains("/alerts"))
        localObject = "alerts";
    }
    return localObject;
  }

  private static void fillSection(Block paramBlock, SidebarSection paramSidebarSection, Map paramMap)
  {
    // The section's own select path picks the count table to expand.
    String str1 = getFilterKey(paramSidebarSection.select);
    Map localMap = (Map)paramMap.get(str1);
    // A missing or empty table leaves the section without items.
    if ((localMap == null) || (localMap.size() <= 0))
      return;
    for (Object localObject1 : localMap.keySet())
    {
      // ContentType keys outside the visible types are skipped.
      if (((localObject1 instanceof ContentType)) && (!ContentType.getVisibleTypes().contains(localObject1)))
        continue;
      ContentType localObject3;
      if ((localObject1 instanceof ContentType))
      {
        localObject3 = (ContentType)localObject1;
      }
      else if (("type".equalsIgnoreCase(str1)) && ((localObject1 instanceof String)))
      {
        // String keys in a type section are converted to types; unknown names give null and stay
        // as untyped items, and OBJECT is kept even when not visible.
        localObject3 = ContentType.fromName((String)localObject1);
        if ((localObject3 != null) && (!ContentType.OBJECT.isSameType(localObject3)) && (!ContentType.getVisibleTypes().contains(localObject3)))
          continue;
      }
      else
      {
        localObject3 = null;
      }
      // The "All" total in the type table is not an item of its own.
      if (("type".equalsIgnoreCase(str1)) && ("All".equalsIgnoreCase(localObject1.toString())))
        continue;
      // Each item gets the section's block, so a "select" property on that block is read first and
      // then replaced below.
      SidebarItem localSidebarItem = new SidebarItem(paramSidebarSection.block, (byte)0);
      if (localObject3 != null)
        localSidebarItem.type = localObject3;
      localSidebarItem.name = ((localObject1 instanceof ContentType) ? ((ContentType)localObject1).getDisplayName() : localObject1.toString());
      localSidebarItem.icon = (paramSidebarSection.block != null ? (String)paramSidebarSection.block.getProperty("icon") : null);
      String str4 = paramSidebarSection.select;
      // The value put into the path is a type's lower-case name or otherwise the item's display
      // name.
      String localObject2 = (localObject1 instanceof ContentType) ? ((ContentType)localObject1).getLowerName() : localSidebarItem.name;
      // the section's select is a template whose "*" takes the item's value
      int i = str4.indexOf("*");
      // The template must contain "*", since indexOf returns -1 otherwise and substring throws;
      // "/blocks?tag=*" with the value "my tag" becomes "/blocks?tag=my+tag".
      String str5 = str4.substring(0, i) + URLEncoder.encode(localObject2) + str4.substring(i + 1);
      // The count is computed from the expanded path before it is stored on the item.
      fillCount(localSidebarItem, paramBlock, str5, paramMap);
      localSidebarItem.select = str5;
      // fillCount always sets a count, so this check is safe from null; zero-count values are left
      // out of the section.
      if (localSidebarItem.count.intValue() > 0)
        paramSidebarSection.items.add(localSidebarItem);
    }
    // Items are sorted once, after all of them are added, using the section's sortBy.
    Collections.sort(paramSidebarSection.items, new SidebarItemComparator(paramSidebarSection));
  }

  /**
   * Sets the item's count from the path. All-blocks paths use the type table. "/board" uses the
   * block's canvasItems. "/alerts" uses the TRACK entry. Any other path looks up its filter value
   * in the matching table. It may also set the item's type.
   */
  private static void fillCount(SidebarItem paramSidebarItem, Block paramBlock, String paramString, Map paramMap)
  {
    if (isAllBlocks(paramString))
    {
      Map localMap2 = (Map)paramMap.get("type");
      if ((localMap2 == null) || (localMap2.isEmpty()))
      {
        paramSidebarItem.count = Integer.valueOf(0);
      }
      else if (localMap2.containsKey("All"))
      {
        paramSidebarItem.count = Integer.valueOf(((AtomicInteger)localMap2.get("All")).intValue());
      }
      else if (localMap2.containsKey(ContentType.BASE_DATA_TYPE))
      {
        paramSidebarItem.count = Integer.valueOf(((AtomicInteger)localMap2.get(ContentType.BASE_DATA_TYPE)).intValue());
      }
      else
      {
        int i4 = 0;
        for (Object localObject : localMap2.keySet())
        {
          ContentType localContentType;
          // Type table keys may be either type names or ContentType values, so both forms are
          // summed.
          if ((localObject instanceof String))
            localContentType = ContentType.fromName((String)localObject);
          else
            localContentType = (ContentType)localObject;
          if (ContentType.getAllTypes().contains(localContentType))
            i4 += ((AtomicInteger)localMap2.get(localObject)).intValue();
        }
        paramSidebarItem.count = Integer.valueOf(i4);
      }
    }
    else if ((paramBlock != null) && ("/board".equals(paramString)))
    {
      // The board count needs a block; without one "/board" falls through to the filter branch.
      paramSidebarItem.count = Integer.valueOf(paramBlock.sizeOf("canvasItems"));
    }
    else if ("/alerts".equals(paramString))
    {
      Map localMap1 = (Map)paramMap.get("alerts");
      if (localMap1 != null)
        paramSidebarItem.count = Integer.valueOf(((AtomicInteger)localMap1.get(ContentType.TRACK)).intValue());
      else
        paramSidebarItem.count = Integer.valueOf(0);
    }
    else
    {
      // Zero is set first so every early return below leaves a count of zero.
      paramSidebarItem.count = Integer.valueOf(0);
      String str1 = getFilterKey(paramString);
      if (str1 == null)
        return;
      Map localMap3 = (Map)paramMap.get(str1);
      String str2 = null;
      if ("flagged".equals(str1))
      {
        // The flagged value is fixed, whatever the query says.
        str2 = "flagged";
      }
      else
      {
        // take this filter's value from the query string
        String[] localObject1 = paramString.substring(paramString.indexOf("?") + 1).split("&");
        for (String localString : localObject1)
        {
          // For "type=link&sort=new" the pieces are "type=link" and "sort=new"; the first piece
          // whose key matches and has a value wins. The value is still URL-encoded here and is
          // decoded below.
          String[] arrayOfString = localString.split("=");
          if ((str1.equals(arrayOfString[0])) && (arrayOfString.length > 1))
          {
            str2 = arrayOfString[1];
            break;
          }
        }
      }
      if ((str2 == null) || (localMap3 == null))
        return;
      // Without a count map for the filter key the count stays at zero.
      for (Object localObject3 : localMap3.keySet())
      {
        // With ContentType keys, the first key of the same type as the decoded value sets the
        // count and the type, then the loop ends.
        if ((localObject3 instanceof ContentType))
        {
          ContentType localContentType1 = ContentType.fromName(URLDecoder.decode(str2));
          if (((ContentType)localObject3).isSameType(localContentType1))
          {
            // Types with related types sum the counts of those related types that appear in the
            // table, starting from zero; for example, counts 2 and 3 give 5.
            if (ContentType.hasRelated(localContentType1))
            {
              List localList = ContentType.getRelated(localContentType1);
              for (Object localObject4 : localList)
              {
                ContentType localContentType2 = (ContentType)localObject4;
                if (localMap3.containsKey(localContentType2))
                  paramSidebarItem.count = Integer.valueOf(((AtomicInteger)localMap3.get(localContentType2)).intValue() + paramSidebarItem.count.intValue());
              }
            }
            else
            {
              paramSidebarItem.count = Integer.valueOf(((AtomicInteger)localMap3.get(localObject3)).intValue());
            }
            paramSidebarItem.type = localContentType1;
            return;
          }
        }
        else if (localMap3.containsKey(URLDecoder.decode(str2)))
        {
          paramSidebarItem.count = Integer.valueOf(((AtomicInteger)localMap3.get(URLDecoder.decode(str2))).intValue());
          return;
        }
      }
    }
  }

  public static boolean isAllBlocks(String paramString)
  {
    // Null, empty, "mystuff" and any path ending in "/blocks" count as all blocks, as does a
    // blocks path whose query starts with sort; "/blocks?sort=name" is true and
    // "/blocks?type=link" is false.
    return (paramString == null) || ("".equals(paramString)) || ("mystuff".equals(paramString)) || ("/blocks".equals(paramString)) || (paramString.endsWith("/blocks")) || (paramString.contains("/blocks?sort"));
  }
}
