/*
 * Sidebar entry for one filter, holding the filter path in select plus count, active, unread and
 * content type values. SidebarItemBuilder fills in these values and toMap exports them.
 */
package com.qualatec.util;

import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

import java.util.Map;

public final class SidebarItem extends SidebarElement
{
  public Integer active;
  public Integer count;
  /**
   * Package-private so SidebarItemBuilder can read and set the filter path.
   */
  String select;
  public ContentType type;
  public Integer unread;

  // the byte parameter only selects this overload
  SidebarItem(Block paramBlock, byte paramByte)
  {
    this(paramBlock);
  }

  /**
   * Creates an item with no block, taking the name and filter path directly.
   */
  public SidebarItem(String paramString1, String paramString2)
  {
    super(null);
    this.name = paramString1;
    this.select = paramString2;
  }

  private SidebarItem(Block paramBlock)
  {
    super(paramBlock);
    // select stays null when the block has no "select" property.
    if ((paramBlock != null) && (paramBlock.getProperty("select") != null))
      this.select = ((String)paramBlock.getProperty("select"));
  }

  @Override
  protected final Map toMap()
  {
    // Only non-null values are added on top of name and icon, so an unset count leaves no "count"
    // key.
    Map localMap = super.toMap();
    if (this.count != null)
      localMap.put("count", this.count);
    if (this.select != null)
      localMap.put("select", this.select);
    if (this.active != null)
      localMap.put("active", this.active);
    if (this.unread != null)
      localMap.put("unread", this.unread);
    if (this.type != null)
      localMap.put("type", this.type);
    return localMap;
  }
}
