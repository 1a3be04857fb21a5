/*
 * Holds the SQLite table and column names for locally stored works and their images, with the
 * CREATE TABLE statement for each table built from those names.
 */
package com.cymetra.mybarber.app.database;

/**
 * MySQLLite数据库表名与字段
 */
public class DbField {

    /**
     * 发布的作品
     */
    public static class publishWork{

        public static String tableName = "tbWork";

        public static String id = "id";

        public static String time = "publishTime";

        public static String content = "content";

        public static String flag = "flag";

        public static String account = "account";

        public static String workType = "workType";

        /**
         * Builds tbWork with an autoincrement id plus content, publishTime, flag, account and
         * workType columns; IF NOT EXISTS makes a repeated run do nothing.
         */
        public static String createTable = "CREATE TABLE IF NOT EXISTS " + tableName
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+content+" TEXT,"+time+" INTEGER(8),flag INTEGER,"+account+" TEXT,"+workType+" TEXT" +");";
    }

    /**
     * 作品图片
     */
    public static class publishImage{

        public static String tableName = "tbImage";

        public static String id = "id";

        public static String url = "url";

        public static String imageId = "imageId";

        public static String workId = "workId";

        public static String isUpload = "isUpload";

        /**
         * The workId column holds the id of a tbWork row; nothing in the table enforces that link,
         * so PublishWorkDao keeps it by hand.
         */
        public static String createTable = "CREATE TABLE IF NOT EXISTS " + tableName
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+url+" TEXT,"+workId+" INTEGER,"+imageId+" TEXT,"+isUpload+" INTEGER" +");";

    }

}
