/*
 * Column keys and projections for the rtb and dtb tables that DbOperator queries; _ID and _COUNT
 * come from BaseColumns.
 */
package com.solralix.x585.db;

import android.provider.BaseColumns;

public class DBConfig implements BaseColumns{
     public static final String KEY_EXT_STR = "ext_str";
     public static final String KEY_DOWNSTATE = "dsta";
     public static final String[] RES_PROJECTION = {
         "rn","rv"
     };
     public static final String[] DOWNLOAD_PROJECTION = {
         "rn","rv","ru","rg",KEY_DOWNSTATE
     };
 }
