/*
 * Reads every image row from MediaStore's external images, newest modified first, and groups the
 * rows by bucket id into ImageBucket objects that hold ImageItem entries. One shared instance
 * caches the last result. init must run before the first read, because the query goes through the
 * stored context.
 */
package com.raltavan.raltavan.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.raltavan.raltavan.entity.ImageBucket;
import com.raltavan.raltavan.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: the phone's pictures from MediaStore, grouped by folder (bucket), newest first.
 */
public class AlbumHelper {

    private static final AlbumHelper INSTANCE = new AlbumHelper();

    private Context context;
    private List<ImageBucket> buckets;

    public static AlbumHelper getHelper() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so the long-lived shared instance does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    /** The folders as read last time, unless refresh is asked for or nothing was read yet. */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        // The cached list is returned as it is, so all callers share one list; passing refresh as
        // true re-queries and replaces it.
        if (refresh || buckets == null) {
            buckets = readBuckets();
        }
        return buckets;
    }

    private List<ImageBucket> readBuckets() {
        // A LinkedHashMap keeps buckets in first-seen order, so the folder holding the newest
        // image comes first.
        Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the map empty, and an empty list is returned.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The column indexes follow the order of the columns array: 0 id, 1 path, 2 bucket
                // id, 3 bucket name.
                String bucketId = cursor.getString(2);
                ImageBucket bucket = map.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cursor.getString(3);
                    bucket.imageList = new ArrayList<ImageItem>();
                    map.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                bucket.imageList.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        return new ArrayList<ImageBucket>(map.values());
    }
}
