/*
 * Base for sidebar entries that carry a display name, an icon and an optional source block.
 * Subclasses extend toMap with their own keys.
 */
package com.qualatec.util;

import com.qualatec.models.block.Block;

import java.util.HashMap;
import java.util.Map;

public abstract class SidebarElement
{
  public String icon;
  public Block block;
  public String name;

  protected SidebarElement(Block paramBlock)
  {
    this.block = paramBlock;
    if (paramBlock != null)
    {
      // Block properties are cast to String, so a non-string name or icon throws
      // ClassCastException.
      this.name = ((String)paramBlock.getProperty("name"));
      this.icon = ((String)paramBlock.getProperty("icon"));
    }
  }

  /**
   * Only non-null fields are written, so an absent name or icon leaves no key.
   */
  protected Map toMap()
  {
    HashMap localHashMap = new HashMap();
    if (this.name != null)
      localHashMap.put("name", this.name);
    if (this.icon != null)
      localHashMap.put("icon", this.icon);
    return localHashMap;
  }
}
