/*
 * Robolectric tests for registering, editing, switching and deleting babies and for the profile
 * photo, reaching each screen the way a user does: the home screen, then the more menu, then the
 * profile, with controls found by their visible label. Babies and readings are inserted directly
 * through BabyDao and DataDao, and the current baby is set through SharedPreferencesHelper. The
 * photo tests write under the app-name folder on /sdcard and in finally remove only the files and
 * folders they created.
 */
package com.vellenia.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenia.thermometer.db.BabyDao;
import com.vellenia.thermometer.db.DataDao;
import com.vellenia.thermometer.entity.BabyInfo;
import com.vellenia.thermometer.entity.DataInfo;
import com.vellenia.thermometer.util.SharedPreferencesHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering, editing, switching and deleting babies, and the profile photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Fixed day for the readings the delete test inserts and queries.
     */
    private static final String DAY = "2024-01-02";
    private Context app;

    @Before
    public void setUp() throws Exception {
        Thermometer.resetApp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerStoresNewCurrentBabyAndRefusesMissingOrRepeatedFields() throws Exception {
        // A baby is stored first so that reusing its name hits the repetition check.
        store("Amy", 0, "2019-1-2");
        Activity register = next(openProfile(), R.string.register, RegisterActivity.class);
        TextView name = register.findViewById(R.id.nameText);

        // The checks run in order: empty name, then a repeated name, then a missing birthday, each
        // with its own toast and nothing stored, as the count of 1 below shows.
        register.findViewById(R.id.okButton).performClick();
        assertEquals(app.getString(R.string.please_fill_in_nickname), ShadowToast.getTextOfLatestToast());
        name.setText("Amy");
        register.findViewById(R.id.okButton).performClick();
        assertEquals(app.getString(R.string.baby_name_repetition), ShadowToast.getTextOfLatestToast());
        name.setText("Ben");
        register.findViewById(R.id.okButton).performClick();
        assertEquals(app.getString(R.string.please_select_birthday), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new BabyDao(app).getBadyList().size());

        pickFemaleBornMarch5(register);
        // The birthday text is unpadded, with the picker's month index 2 shown as month 3.
        assertShows(register, "Ben", R.string.female, "2020-3-5");
        register.findViewById(R.id.okButton).performClick();
        // Female is stored as sex 1.
        assertStoredAndCurrent("Ben", 1, "2020-3-5");
        assertTrue(register.isFinishing());
    }

    @Test
    public void profileShowsCurrentBabyAndOkStoresEditsButRefusesEmptyFields() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no baby stored, the profile still validates OK clicks and stores nothing.
        InformationActivity fresh = openProfile();
        click(fresh, R.string.ok);
        assertEquals(app.getString(R.string.please_fill_in_nickname), ShadowToast.getTextOfLatestToast());
        ((TextView) fresh.findViewById(R.id.nameText)).setText("Amy");
        click(fresh, R.string.ok);
        assertEquals(app.getString(R.string.please_select_birthday), ShadowToast.getTextOfLatestToast());
        assertTrue(new BabyDao(app).getBadyList().isEmpty());

        store("Amy", 0, "2019-1-2");
        SharedPreferencesHelper.saveCurrBabyNickName(app, "Amy");
        InformationActivity profile = openProfile();
        assertShows(profile, "Amy", R.string.male, "2019-1-2");
        // A profile opened for an existing baby does not let the name be edited.
        assertFalse(profile.findViewById(R.id.nameText).onCheckIsTextEditor()); // named at registration
        ImageView photo = profile.findViewById(R.id.middle_icon);
        // With no stored photo path, the default icon resource is shown.
        assertEquals(R.drawable.middler_icon_src, shadowOf(photo.getDrawable()).getCreatedFromResId());
        pickFemaleBornMarch5(profile);
        assertShows(profile, "Amy", R.string.female, "2020-3-5");
        click(profile, R.string.ok);
        assertStoredAndCurrent("Amy", 1, "2020-3-5");
        assertTrue(profile.isFinishing());
    }

    @Test
    public void switchShowsChosenBabyAndOkMakesItCurrent() throws Exception {
        store("Amy", 0, "2019-1-2");
        store("Ben", 1, "2020-3-5");
        SharedPreferencesHelper.saveCurrBabyNickName(app, "Amy");
        InformationActivity profile = openProfile();
        click(profile, R.string.see_other_children);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser lists every stored baby in insertion order.
        assertEquals("[Amy, Ben]", Arrays.toString(shadowOf(list).getItems()));
        shadowOf(list).clickOnItem(1);
        // The chosen baby is loaded through queued work, which idle(0) runs before the views are
        // checked.
        Thermometer.idle(0);
        assertShows(profile, "Ben", R.string.female, "2020-3-5");
        click(profile, R.string.ok);
        assertStoredAndCurrent("Ben", 1, "2020-3-5");
    }

    @Test
    public void deleteRemovesBabyAndReadingsThenShowsNextBabyOrOpensRegistration() throws Exception {
        store("Amy", 0, "2019-1-2");
        store("Ben", 1, "2020-3-5");
        reading("Amy");
        reading("Ben");
        SharedPreferencesHelper.saveCurrBabyNickName(app, "Amy");
        InformationActivity profile = openProfile();
        // Deleting the current baby must remove it and its readings and make the next baby
        // current.
        confirmDelete(profile, "Amy");
        assertNull(new BabyDao(app).getBabyInfoByName("Amy"));
        assertShows(profile, "Ben", R.string.female, "2020-3-5");
        assertEquals("Ben", SharedPreferencesHelper.getCurrBabyNickName(app));
        // With the other baby current, one row remains for DAY; switching the current name back to
        // the deleted one returns none, so the query reads only the current baby's rows.
        assertEquals(1, new DataDao(app).queryDayDataByDate(DAY).size());
        SharedPreferencesHelper.saveCurrBabyNickName(app, "Amy");
        assertTrue(new DataDao(app).queryDayDataByDate(DAY).isEmpty());

        // Deleting the last baby leaves nothing to show, so the profile opens registration and
        // finishes.
        confirmDelete(profile, "Ben");
        assertTrue(new BabyDao(app).getBadyList().isEmpty());
        Intent register = shadowOf(profile).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void photoFromGalleryOrCameraIsSavedAsJpegShownAt120AndStoredWithOk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store("Amy", 0, "2019-1-2");
        SharedPreferencesHelper.saveCurrBabyNickName(app, "Amy");
        // What existed before is recorded so the finally block removes only what this test added.
        File sdcard = new File("/sdcard"), dir = new File(sdcard, app.getString(R.string.app_name));
        boolean hadSdcard = sdcard.exists(), hadDir = dir.exists();
        List<String> before = hadDir ? Arrays.asList(dir.list()) : new ArrayList<>();
        try {
            InformationActivity profile = openProfile();
            click(profile, R.string.album);
            Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            Uri uri = Uri.parse("content://gallery/picked/7");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The gallery image is a 300x200 PNG written with ImageIO and served for the picked
            // URI by the shadow content resolver.
            ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            // The picked image is shown scaled to 120x120.
            assertEquals("120x120", shown(profile));
            click(profile, R.string.ok);
            // The gallery photo is saved as a 120x120 JPEG only when OK is clicked.
            assertEquals("120x120", savedJpeg(dir));

            profile = openProfile();
            assertEquals("120x120", shown(profile));
            click(profile, R.string.photograph);
            Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            Bitmap thumbnail = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
            // The camera result carries its thumbnail as the "data" extra.
            shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
            assertEquals("120x120", shown(profile));
            click(profile, R.string.ok);
            // The camera thumbnail is saved at its own 160x90 size, while the view still shows it
            // at 120x120.
            assertEquals("160x90", savedJpeg(dir));
        } finally { // deletes what this test wrote
            // Removes only files whose names were not in the folder before the test.
            for (File made : dir.exists() ? dir.listFiles() : new File[0]) {
                if (!before.contains(made.getName())) made.delete();
            }
            if (!hadDir) dir.delete();
            if (!hadSdcard) sdcard.delete();
        }
    }

    @Test
    public void cameraPhotoThatCannotBeSavedIsStillShownAndOkStoresTheProfile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store("Amy", 0, "2019-1-2");
        SharedPreferencesHelper.saveCurrBabyNickName(app, "Amy");
        File sdcard = new File("/sdcard"), dir = new File(sdcard, app.getString(R.string.app_name));
        boolean hadSdcard = sdcard.exists();
        sdcard.mkdirs();
        // A plain file in place of the photo folder makes saving the photo fail.
        assertTrue(dir.createNewFile()); // a plain file where the photo folder belongs
        try {
            InformationActivity profile = openProfile();
            click(profile, R.string.photograph);
            Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
            Bitmap thumbnail = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
            shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
            assertEquals("120x120", shown(profile));
            click(profile, R.string.ok);
            // OK still stores the unchanged profile and finishes, despite the failed save.
            assertStoredAndCurrent("Amy", 0, "2019-1-2");
            assertTrue(profile.isFinishing());
        } finally { // deletes what this test made
            // Removes the plain file, which this test created.
            dir.delete();
            if (!hadSdcard) sdcard.delete();
        }
    }

    private void reading(String baby) {
        // Only the baby name and day are set, enough for the day query to count the row.
        DataInfo info = new DataInfo();
        info.babyName = baby;
        info.day = DAY;
        new DataDao(app).insert(info);
    }

    private void confirmDelete(InformationActivity profile, String name) {
        profile.findViewById(R.id.delUserButton).performClick();
        Thermometer.idle(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message joins the del string, a space, the name and a question mark.
        assertEquals(app.getString(R.string.del) + " " + name + "?", shadowOf(confirm).getMessage().toString());
        // The confirming button is the negative one, labelled yes, as the assertion below checks.
        Button yes = confirm.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.yes), yes.getText().toString());
        yes.performClick();
        // Deletion and the screen update after it run as queued work, which idle(0) completes.
        Thermometer.idle(0);
    }

    private void assertShows(Activity screen, String name, int sex, String birthday) {
        assertEquals(name, ((TextView) screen.findViewById(R.id.nameText)).getText().toString());
        assertEquals(app.getString(sex), ((TextView) screen.findViewById(R.id.saxText)).getText().toString());
        assertEquals(birthday, ((TextView) screen.findViewById(R.id.birthdayText)).getText().toString());
    }

    private void assertStoredAndCurrent(String name, int sex, String birthday) {
        BabyInfo baby = new BabyDao(app).getBabyInfoByName(name);
        // Sex and birthday are compared as one joined string, so a failure shows both values.
        assertEquals(sex + " " + birthday, baby.getBabySex() + " " + baby.getBirthday());
        assertEquals(name, SharedPreferencesHelper.getCurrBabyNickName(app));
    }

    private static String shown(Activity profile) {
        return size(((BitmapDrawable) ((ImageView) profile.findViewById(R.id.middle_icon)).getDrawable()).getBitmap());
    }

    /** Size of the JPEG that Amy's stored photo path names, which must lie in dir. */
    private String savedJpeg(File dir) throws Exception {
        File saved = new File(new BabyDao(app).getBabyInfoByName("Amy").getPhotoPath());
        assertEquals(dir.getPath(), saved.getParent());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // A JPEG file starts with the bytes FF D8; the two bytes are joined big-endian into one
        // number.
        assertEquals(0xFFD8, ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
        return size(BitmapFactory.decodeFile(saved.getPath()));
    }

    private static String size(Bitmap bitmap) {
        // Formats as width x height, for example "160x90".
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private void store(String name, int sex, String birthday) {
        BabyInfo baby = new BabyInfo();
        baby.setBabyName(name);
        baby.setBabySex(sex);
        baby.setBirthday(birthday);
        new BabyDao(app).insert(baby);
    }

    /** Home screen → menu → profile, as the user reaches it. */
    private InformationActivity openProfile() throws Exception {
        return next(next(Thermometer.launch().get(), R.string.more, MoreActivity.class),
                R.string.information, InformationActivity.class);
    }

    /** Clicks the control labelled textId and builds the activity it starts. */
    private static <T extends Activity> T next(Activity from, int textId, Class<T> expected) {
        click(from, textId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume on the intent the previous screen actually started.
        T started = Robolectric.buildActivity(expected, intent).setup().get();
        Thermometer.idle(0);
        return started;
    }

    private static void click(Activity activity, int textId) {
        String label = activity.getString(textId);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the label, ignoring case, so the next line
        // keeps only exact matches.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !label.equals(((TextView) view).getText().toString()));
        // The first exact match is clicked; with no match, get(0) throws and the test fails.
        found.get(0).performClick();
        Thermometer.idle(0);
    }

    /** Female in the sex dialog, then 2020, March (month index 2), 5 in the birthday picker. */
    private static void pickFemaleBornMarch5(Activity activity) {
        activity.findViewById(R.id.saxText).performClick();
        // Item 1 of the sex dialog is female.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        activity.findViewById(R.id.birthdayText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Thermometer.idle(0);
    }
}
