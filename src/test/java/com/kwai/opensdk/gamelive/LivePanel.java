package com.kwai.opensdk.gamelive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.kwai.opensdk.gamelive.ui.RecordActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The player's part on the open live settings panel, in the live tests: a cover from the picker, start, and the capture consent. */
public final class LivePanel {
    private LivePanel() {
    }

    /** The media store's answer for the picked image: its file path. */
    public static class Images extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Going live from the open panel: a cover, start, and the consent. */
    public static void start(Activity activity) throws Exception {
        pickCover(activity);
        view(activity, "tv_start").performClick();
        consentAndRecord(activity);
    }

    /** The cover opens the image picker, whose answer is a photo from the media store. */
    public static void pickCover(Activity activity) throws Exception {
        File cover = new File(activity.getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Images.path = cover.getAbsolutePath();
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        view(activity, "iv_cover").performClick();
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1")));
    }

    /** The screen-capture consent granted, and the RecordActivity the panel then opened. */
    public static void consentAndRecord(Activity activity) {
        assertEquals(1000104, answer(activity, Activity.RESULT_OK, new Intent()));
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        Robolectric.buildActivity(RecordActivity.class, record).setup();
    }

    /** The answer to the activity the game activity last started for a result, as Android delivers it; returns the request code. */
    private static int answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return asked.requestCode;
    }

    private static View view(Activity activity, String id) {
        return activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }
}
