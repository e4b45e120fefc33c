/*
 * Column names for the download_res table that DbOperator fills in insertDownloadItem and reads
 * back in getdownloadItem; several stored names differ from the constant names, for example
 * COLUMN_TIME is createtime and COLUMN_FILE_LENGTH is length.
 */
package com.solralix.x585.db;

public class DownloadConfig {

    public static final String _ID = "_id";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_MID = "mid";
    public static final String COLUMN_FILENAME = "file_name";
    public static final String COLUMN_FILE_TYPE = "file_type";
    public static final String COLUMN_FILEPATH = "file_path";
    public static final String COLUMN_DOWNLOAD_URL = "download_url";
    public static final String COLUMN_THUMBS = "thumbs";
    public static final String COLUMN_FILE_LENGTH = "length";
    public static final String COLUMN_FILE_SUFFIX = "file_suffix";
    public static final String COLUMN_DOWNLOAD_STATUS = "download_status";
    public static final String COLUMN_TIME = "createtime";
    public static final String COLUMN_PRICE = "price";

}
