/*
 * Covers the profile editor reached from the mine tab after logging in with the phone account:
 * saving edited fields and a new password, and replacing the avatar from the gallery and then the
 * camera. editProfile registers MediaStoreProvider under the media store authority before the app
 * starts, so a camera intent carries a file URI the test can write to. pick opens the photo dialog
 * and returns the intent started for a result, which the test answers through receiveResult. save
 * taps the action bar's save button and waits for a new toast. The account record read back from
 * the server shows what each save stored.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.main.setting.UpdateInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AccountTestBase {

    @Test
    public void profileEditSavesNicknameEmailPhoneAndPassword() throws Exception {
        Activity edit = editProfile();
        // The editor opens pre-filled from the logged-in account, with the password block shown.
        assertEquals("手机网友", text(edit, R.id.update_nick_et));
        assertEquals("13700000000", text(edit, R.id.update_phone_et));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.user_update_pwd_layout).getVisibility());

        type(edit, R.id.update_nick_et, "新昵称");
        type(edit, R.id.update_email_et, "me@example.com");
        type(edit, R.id.update_phone_et, "0519-88880000");
        type(edit, R.id.update_old_pwd_et, "000000");
        type(edit, R.id.update_pwd_et, "654321");
        type(edit, R.id.update_repwd_et, "654321");
        // The old password 000000 does not match the login password 123456, so this save must be
        // refused with a toast.
        save(edit);
        assertEquals("原密码错误", toast());

        type(edit, R.id.update_old_pwd_et, "123456");
        save(edit);
        assertEquals("修改成功", toast());
        // A successful save closes the editor.
        assertTrue(edit.isFinishing());
        // The record is looked up by member_name, the phone number used to log in, so every edited
        // field can be checked in the store.
        JSONObject account = account("member_name", "13700000000");
        assertEquals("新昵称", account.getString("name"));
        assertEquals("me@example.com", account.getString("email"));
        assertEquals("0519-88880000", account.getString("extensionTel"));
        assertEquals("654321", account.getString("_password"));
        // The mine tab shows the new nickname, so the change reaches views outside the editor.
        assertEquals("新昵称", text(showMine(), R.id.login_account));
    }

    @Test
    public void avatarFromGalleryOrCameraIsUploaded() throws Exception {
        Activity edit = editProfile();
        // Dialog item 1 is the gallery, which starts an ACTION_PICK intent.
        Intent gallery = pick(edit, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The result carries a 30 by 30 bitmap in the data extra instead of a content URI.
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, picked);
        waitFor(() -> "新头像已成功上传到服务器".equals(toast()), 20000);
        assertEquals("新头像已成功上传到服务器", toast());
        JSONObject avatar = account("member_name", "13700000000").getJSONObject("avatar");
        // The stored avatar path is dir + filepath + filename; fetching it from the server and
        // comparing bytes with the store proves the upload landed where the record points.
        String path = avatar.getString("dir") + avatar.getString("filepath") + avatar.getString("filename");
        try (InputStream in = new URL(server.getUrl() + path).openStream()) {
            assertArrayEquals(server.getStore().file(path), in.readAllBytes());
        }

        Intent camera = pick(edit, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the camera picture to the output URI the app asked for, as a camera app
        // would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clearing toasts removes the gallery upload's message, so the wait below ends only on the
        // camera upload's toast.
        ShadowToast.reset();
        // The null data matches a camera that writes only to the EXTRA_OUTPUT file.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "新头像已成功上传到服务器".equals(toast()), 20000);
        assertEquals("新头像已成功上传到服务器", toast());
        // A new filename shows the second upload replaced the first avatar.
        assertNotEquals(avatar.getString("filename"),
                account("member_name", "13700000000").getJSONObject("avatar").getString("filename"));
    }

    /** The device's media store as far as a camera intent needs it: a scanned file keeps its file URI. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // When arg is given it is taken as a file path and turned into a file URI; otherwise
            // the URI under EXTRA_STREAM in extras is handed back. Both keys of the reply carry
            // the same URI.
            Uri file = arg != null ? Uri.fromFile(new File(arg)) : extras.<Uri>getParcelable(Intent.EXTRA_STREAM);
            out.putParcelable(Intent.EXTRA_STREAM, file);
            out.putParcelable(MediaStore.EXTRA_OUTPUT, file);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    /** Logged in with the phone account, the mine tab's header opens the profile editor. */
    private Activity editProfile() throws Exception {
        // Registered before the app starts so the app's media store calls reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        startMine();
        login("13700000000", "123456");
        showMine().findViewById(R.id.user_info_layout).performClick();
        // A wait of 0 only takes an activity the click has already started.
        Intent intent = nextStarted(main, 0);
        assertEquals(UpdateInfoActivity.class.getName(), intent.getComponent().getClassName());
        // shouji is the account type the editor is opened for after a phone login.
        assertEquals("shouji", intent.getStringExtra("type"));
        return launch(intent);
    }

    /** The header's photo choice: item 0 camera, 1 gallery; returns the intent started for a result. */
    private static Intent pick(Activity edit, int item) {
        edit.findViewById(R.id.update_head_layout).performClick();
        // Clicking the dialog item is what starts the activity; settle lets that run before the
        // intent is read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle(100);
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    /** The action bar's save button. */
    private static void save(Activity edit) {
        // The bar is found by type in the decor view; its third child holds the save button as its
        // first child.
        HogeActionBar bar = find((ViewGroup) edit.getWindow().getDecorView());
        // Counting toasts before the click lets the wait end on any new toast, even one whose text
        // matches an earlier one.
        int toasts = ShadowToast.shownToastCount();
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        // On timeout this returns without failing, and the caller's toast check fails instead.
        waitFor(() -> ShadowToast.shownToastCount() > toasts, 20000);
    }

    private static HogeActionBar find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof HogeActionBar) {
                return (HogeActionBar) child;
            }
            // The search is depth first and returns the first bar met; a subtree that holds the
            // bar is searched twice, once to test it and once to return it.
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }
}
