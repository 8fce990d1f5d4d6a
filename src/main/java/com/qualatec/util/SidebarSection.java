/*
 * Sidebar group whose select path is a template with "*" for each value. SidebarItemBuilder
 * expands that template into the items list. toMap exports the group with its items nested as
 * maps.
 */
package com.qualatec.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class SidebarSection extends SidebarElement
{
  public List items = new LinkedList();
  /**
   * numToShow is only exported in the map; the items list itself is never trimmed here.
   */
  public Integer numToShow = Integer.valueOf(5);
  public String select;
  /**
   * sortBy is read by SidebarItemComparator and is not part of the exported map.
   */
  public String sortBy = "count";

  // the byte parameter only selects this overload
  public SidebarSection(String paramString1, String paramString2, byte paramByte)
  {
    this(paramString1, paramString2);
  }

  private SidebarSection(String paramString1, String paramString2)
  {
    super(null);
    this.name = paramString1;
    this.select = paramString2;
  }

  @Override
  protected final Map toMap()
  {
    Map localMap = super.toMap();
    if (this.numToShow != null)
      localMap.put("numToShow", this.numToShow);
    if (this.select != null)
      localMap.put("select", this.select);
    LinkedList localLinkedList = new LinkedList();
    // Each item is written with its own toMap, in the order the list was sorted.
    for (Object localObject : this.items)
      localLinkedList.add(((SidebarItem)localObject).toMap());
    localMap.put("items", localLinkedList);
    return localMap;
  }
}
