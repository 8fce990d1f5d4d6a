/*
 * Orders the items of one section by the section's sortBy setting. fillSection uses it to sort a
 * section's items after they are built.
 */
package com.qualatec.util;

import java.util.Comparator;

final class SidebarItemComparator
  implements Comparator
{
  final SidebarSection section;

  SidebarItemComparator(SidebarSection paramSidebarSection)
  {
    this.section = paramSidebarSection;
  }

  // by name ascending, otherwise by count descending
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    SidebarItem localSidebarItem1 = (SidebarItem)paramObject1;
    SidebarItem localSidebarItem2 = (SidebarItem)paramObject2;
    // sortBy is read on every comparison, so a change takes effect on the next sort.
    if ("name".equals(this.section.sortBy))
      return localSidebarItem1.name.compareTo(localSidebarItem2.name);
    // The operands are swapped to put larger counts first; 7 sorts before 3.
    return localSidebarItem2.count.compareTo(localSidebarItem1.count);
  }
}
