/*
 * Enumerates five view kinds; no behaviour is attached to the constants here.
 */
package com.qualatec.util;

public enum ViewType
{
  WORKBOOK_DEFAULT, WORKBOOK_FEATURE, WORKBOOK_HIGHLIGHT, BLOCK_INFINITE_SCROLL, WEBVIEW;
}
