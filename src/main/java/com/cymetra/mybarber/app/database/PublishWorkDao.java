/*
 * Stores published works locally as one tbWork row per work plus tbImage rows tied to it through
 * workId. insertWork writes the work first, finds its new id by publish time, then hands that id
 * to insertImages. getWorks rebuilds PublishWorkRequest objects with a second image query per
 * work, and updateWork replaces a stored work by deleting the matching row and inserting the
 * request again. Every method goes through the shared MySQLiteOpenHelper instance.
 */
package com.cymetra.mybarber.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymetra.mybarber.app.network.model.PublishImage;
import com.cymetra.mybarber.app.network.request.PublishWorkRequest;

import java.util.ArrayList;
import java.util.List;

public class PublishWorkDao {

    /**
     * 对应PublishImage类
     */
    public static String url = "url", imageId = "imageId", workId = "workId", isUpload = "isUpload";

    private MySQLiteOpenHelper helper;

    public PublishWorkDao(Context context) {
        helper = MySQLiteOpenHelper.getInstance(context);
    }

    /**
     * Counts the works stored for an account by selecting every matching row and taking the
     * cursor's row count.
     */
    public int getWorkNums(String account)
    {
        int workNums = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (null != db)
        {
            String sql = "SELECT * FROM " + DbField.publishWork.tableName + " where " + DbField.publishWork.account + " = ?";
            Cursor c = db.rawQuery(sql, account == null ? new String[]{} : new String[]{account});

            // Each stored work is one row, so three works saved for an account give a count of 3.
            workNums = c.getCount();

            c.close();
        }

        return workNums;
    }

    public void insertWork(PublishWorkRequest request) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "INSERT INTO " + DbField.publishWork.tableName + "(" + DbField.publishWork.account + "," + DbField.publishWork.time + "," + DbField.publishWork.content
                + "," + DbField.publishWork.workType + "," + DbField.publishWork.flag +
                ") values(?, ?, ?, ?, ?);";

        // A new work is always stored with flag 0.
        db.execSQL(sql, new Object[]{request.getAccount(), request.getPublishTime(), request.getContent(), request.getWorkType(), 0});

        // The new row's id is looked up by publishTime alone, so when two works share a publish
        // time the first row the query returns is used.
        sql = "select id from " + DbField.publishWork.tableName + " where publishTime = ?;";
        Cursor c = db.rawQuery(sql, new String[]{request.getPublishTime()+""});
        // If no row matches, id stays -1 and the images are stored with workId -1.
        int id = -1;
        if (c.moveToNext()) {
            id = c.getInt(0);
        }
        c.close();

        // Images are written after the work so that they can carry its id.
        insertImages(id, request.getImages());
    }

    /**
     * Inserts one tbImage row per image, each in its own statement; an empty list inserts nothing,
     * and images must not be null.
     */
    public void insertImages(int id, ArrayList<PublishImage> images){
        SQLiteDatabase db = helper.getWritableDatabase();

        String sql = "INSERT INTO " + DbField.publishImage.tableName + "(" + DbField.publishImage.url + "," + DbField.publishImage.imageId + "," + DbField.publishImage.workId + "," + DbField.publishImage.isUpload +
                ") values(?, ?, ?, ?);";

        for (int i = 0; i < images.size(); i ++) {
            // The image's content value is what goes into the imageId column.
            db.execSQL(sql, new Object[]{images.get(i).getUrl(), images.get(i).getImageContent(), id, images.get(i).getIsUpload()});
        }
    }

    /**
     * Returns the account's works ordered by id, each filled with its images ordered by image id;
     * flag is not read back.
     */
    public List<PublishWorkRequest> getWorks(String account) {
        List<PublishWorkRequest> items = new ArrayList<PublishWorkRequest>();

        SQLiteDatabase db = helper.getReadableDatabase();

        String sql = "SELECT " + DbField.publishWork.id + "," + DbField.publishWork.content + "," + DbField.publishWork.time + "," + DbField.publishWork.workType
                + " FROM " + DbField.publishWork.tableName + " WHERE " + DbField.publishWork.account + " = ? ORDER BY " + DbField.publishWork.id + ";";
        Cursor c = db.rawQuery(sql, account == null ? new String[]{} : new String[]{account});
        while (c.moveToNext()) {
            PublishWorkRequest request = new PublishWorkRequest();
            // The account comes from the argument, not from the row.
            request.setAccount(account);
            request.setContent(c.getString(1));
            request.setPublishTime(c.getLong(2));
            // workType sits in a TEXT column and is read back with getInt.
            request.setWorkType(c.getInt(3));

            ArrayList<PublishImage> images = new ArrayList<PublishImage>();
            sql = "SELECT " + DbField.publishImage.url + "," + DbField.publishImage.imageId + "," + DbField.publishImage.isUpload
                    + " FROM " + DbField.publishImage.tableName + " WHERE " + DbField.publishImage.workId + " = ? ORDER BY " + DbField.publishImage.id + ";";
            // Column 0 of the outer cursor is the work id, which selects that work's images.
            Cursor ic = db.rawQuery(sql, new String[]{c.getInt(0) + ""});
            while (ic.moveToNext()) {
                PublishImage image = new PublishImage();
                image.setUrl(ic.getString(0));
                image.setImageContent(ic.getString(1));
                image.setIsUpload(ic.getInt(2));
                images.add(image);
            }
            // The image cursor is closed for each work before the outer cursor moves on.
            ic.close();
            request.setImages(images);

            items.add(request);
        }
        c.close();

        return items;
    }

    /**
     * Removes the work row, then every image row carrying its id; the two deletes run as separate
     * statements.
     */
    public void deleteWork(int workId){
        SQLiteDatabase db = helper.getWritableDatabase();

        String sql = "DELETE FROM " + DbField.publishWork.tableName + " WHERE " + DbField.publishWork.id + " = ?;";
        db.execSQL(sql, new Object[]{workId});

        sql = "DELETE FROM " + DbField.publishImage.tableName + " WHERE " + DbField.publishImage.workId + " = ?;";
        db.execSQL(sql, new Object[]{workId});
    }

    /**
     * Looks for a stored work with the same account, content and publish time; the first match is
     * deleted together with its images, then the request is inserted again under a new id with
     * flag 0. With no match this is a plain insert.
     */
    public void updateWork(PublishWorkRequest request){
        SQLiteDatabase db = helper.getWritableDatabase();

        String sql = "SELECT * FROM " + DbField.publishWork.tableName + " WHERE " + DbField.publishWork.account + " = ? and "+ DbField.publishWork.content +" = ? and "+ DbField.publishWork.time +" = ?;";
        Cursor  c = db.rawQuery(sql, new String[]{request.getAccount(), request.getContent(), request.getPublishTime()+""});
        if (c.moveToNext()){
            deleteWork(c.getInt(0));
        }
        c.close();

        insertWork(request);
    }
}
