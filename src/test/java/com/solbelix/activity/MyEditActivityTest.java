/*
 * Robolectric tests of MyEditActivity, the screen for writing or changing one's own recipe:
 * opening it from the main screen or from a recipe page, getting a picture from the camera or the
 * gallery, and saving. A picture is expected to be scaled, written under /sdcard/CaipuImage with
 * the title as its file name, and its path stored in the content row's comment column. Without a
 * mounted card, a toast refuses the picture and the comment holds 1. The helpers newRecipe, pick,
 * save and firstOwnRecipe drive the user's steps in order, and the After step removes the picture
 * and its folders.
 */
package com.solbelix.activity;

import static com.solbelix.Screens.follow;
import static com.solbelix.Screens.idle;
import static com.solbelix.Screens.main;
import static com.solbelix.Screens.resourceOf;
import static com.solbelix.Screens.rows;
import static com.solbelix.Screens.shown;
import static com.solbelix.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.shipu.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyEditActivityTest {

	/** Where the edit screen saves the picture of a recipe titled "测试菜". */
	static final File PICTURE = new File("/sdcard/CaipuImage/测试菜.png");

	@After
	public void removePicture() {
		// Deletes the file, then its folder, then that folder's parent. File.delete removes a
		// folder only when it is empty, so a folder that still holds other files stays.
		PICTURE.delete();
		PICTURE.getParentFile().delete();
		PICTURE.getParentFile().getParentFile().delete();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The edit screen for a new recipe, opened from the main screen. */
	public static MyEditActivity newRecipe(String title) {
		MainActivity main = main();
		main.findViewById(R.id.main_addLinear).performClick();
		MyEditActivity edit = follow(main, MyEditActivity.class);
		// Title, ingredients and method are all filled, so save has a complete recipe to store.
		type(edit, R.id.my_edit_titleET, title);
		type(edit, R.id.my_edit_contentYuanliaoDatilET, "米饭，鸡蛋");
		type(edit, R.id.my_edit_contentZuofaDatilET, "炒匀");
		return edit;
	}

	/** Picks the dialog's button {@code which} and returns the picture request it makes. */
	static IntentForResult pick(MyEditActivity edit, int which) {
		// A tap on the picture opens a dialog. Its positive button requests the camera and its
		// negative button the gallery, as the picture tests below check.
		edit.findViewById(R.id.my_edit_ImgV).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		// Idling lets the request that the button starts be recorded before it is read.
		idle();
		return shadowOf(edit).getNextStartedActivityForResult();
	}

	/** Saves, and returns the main screen that the save opens. */
	public static MainActivity save(MyEditActivity edit) {
		edit.findViewById(R.id.my_edit_saveBT).performClick();
		// Saving finishes the edit screen and starts a new main screen.
		assertTrue(edit.isFinishing());
		return follow(edit, MainActivity.class);
	}

	/** The recipe page of the first own recipe, opened from the main screen's my-menu tab. */
	public static SingleMenuActivity firstOwnRecipe(MainActivity main) {
		main.findViewById(R.id.main_myMenu).performClick();
		// Idling lets the pager build the my-menu list before its first row is tapped.
		idle();
		tap((ListView) main.findViewById(R.id.my_menu_LV), 0);
		return follow(main, SingleMenuActivity.class);
	}

	@Test
	public void editOfARecipeSavesItUnderTheSameTitle() {
		// Row 1 of category 0 is 番茄炒蛋, id 2.
		SingleMenuActivity page = SingleMenuActivityTest.recipe(0, 1);
		// The page's own button closes the page and opens the edit screen filled from this recipe.
		page.findViewById(R.id.single_menu_MyBT).performClick();
		assertTrue(page.isFinishing());
		MyEditActivity edit = follow(page, MyEditActivity.class);
		assertEquals("番茄炒蛋", text(edit, R.id.my_edit_titleET));
		assertEquals("番茄2个，鸡蛋3个，盐，糖，葱", text(edit, R.id.my_edit_contentYuanliaoDatilET));
		// The method box receives the steps as numbered lines separated by newlines.
		assertTrue(text(edit, R.id.my_edit_contentZuofaDatilET).contains("1. 鸡蛋打散炒熟盛出\n2. "));

		type(edit, R.id.my_edit_contentYuanliaoDatilET, "番茄3个，鸡蛋4个");
		save(edit);
		// Saving under an existing title updates row 2 in place. The count stays at 48, so no
		// second row is added.
		assertEquals("2", rows("select id from content where title = ?", "番茄炒蛋"));
		assertEquals("48", rows("select count(*) from content"));
		page = SingleMenuActivityTest.recipe(0, 1);
		// The recipe page prefixes the ingredients with two spaces.
		assertEquals("  番茄3个，鸡蛋4个", text(page, R.id.single_menu_contentYuanliaoDatilTV));
		assertEquals("1. 鸡蛋打散炒熟盛出\n2. 番茄切块炒出汁\n3. 倒回鸡蛋，加盐和少许糖炒匀",
				text(page, R.id.single_menu_contentZuofaDatilTV));
	}

	@Test
	public void cameraPictureIsScaledSavedAndKeptWithTheRecipe() throws Exception {
		// A mounted card is needed here; without one the picture is refused, as the last test
		// shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyEditActivity edit = newRecipe("测试菜");
		IntentForResult request = pick(edit, DialogInterface.BUTTON_POSITIVE);
		// The camera request uses code 1 and the gallery request code 0.
		assertEquals(1, request.requestCode);
		assertEquals("android.media.action.IMAGE_CAPTURE", request.intent.getAction());

		// The camera app returns a 140×100 thumbnail in the data extra. It comes back doubled to
		// 280×200 on screen and in the file.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(140, 100, Bitmap.Config.ARGB_8888));
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, photo);
		Bitmap shown = shown((ImageView) edit.findViewById(R.id.my_edit_ImgV));
		assertEquals(280, shown.getWidth());
		assertEquals(200, shown.getHeight());
		// The saved PNG is also 280 wide, so the scaled picture, not the thumbnail, is what gets
		// kept.
		BufferedImage saved = ImageIO.read(PICTURE);
		assertEquals(280, saved.getWidth());

		MainActivity main = save(edit);
		// The comment column stores the picture file's path.
		assertEquals(PICTURE.getPath(), rows("select comment from content where title = ?", "测试菜"));
		ImageView picture = (ImageView) firstOwnRecipe(main).findViewById(R.id.single_menu_ImgV);
		// Read from the saved file, not the logo1 of a recipe without a picture.
		assertNotEquals(R.drawable.logo1, resourceOf(picture.getDrawable()));
		assertEquals(280, shown(picture).getWidth());
	}

	@Test
	public void galleryPictureIsScaledSavedAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyEditActivity edit = newRecipe("测试菜");
		// Inserting a media store row makes the gallery Uri resolve to a file path through the
		// DATA column.
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "chosen.jpg");
		Uri uri = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		// The gallery's picture, in the file that the media store names for it.
		Cursor cursor = edit.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		cursor.moveToFirst();
		File chosen = new File(cursor.getString(0));
		chosen.getParentFile().mkdirs();
		// A 560×400 JPEG is written, to be halved to 280×200 so that its height becomes 200.
		ImageIO.write(new BufferedImage(560, 400, BufferedImage.TYPE_INT_RGB), "jpg", chosen);
		IntentForResult request = pick(edit, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, request.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		// The gallery request asks for JPEG images.
		assertEquals("image/jpeg", request.intent.getType());

		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(200, shown((ImageView) edit.findViewById(R.id.my_edit_ImgV)).getHeight());
		assertEquals(200, ImageIO.read(PICTURE).getHeight());
		save(edit);
		assertEquals(PICTURE.getPath(), rows("select comment from content where title = ?", "测试菜"));
	}

	/** Native graphics: as on a device, a file that can't be read decodes to nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryPictureWithoutAFilePathOrUnderATitleWithASlashIsStillShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A file manager's answer: no media store row, so no file path.
		File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.jpg");
		ImageIO.write(new BufferedImage(560, 400, BufferedImage.TYPE_INT_RGB), "jpg", chosen);
		// The second title contains a slash, so its file name would point into a folder 测 under
		// CaipuImage. The test only asks that the picture still appear on screen.
		for (String title : new String[] {"测试菜", "测/试"}) {
			MyEditActivity edit = newRecipe(title);
			shadowOf(edit).receiveResult(pick(edit, DialogInterface.BUTTON_NEGATIVE).intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(chosen)));
			assertEquals(200, shown((ImageView) edit.findViewById(R.id.my_edit_ImgV)).getHeight());
		}
		// Only the first title's file, at PICTURE, is checked. Its height of 200 shows it was
		// written after scaling.
		assertEquals(200, ImageIO.read(PICTURE).getHeight());
	}

	@Test
	public void withoutAnSdCardThePictureIsRefusedWithAToast() {
		// No mounted state is set here, so the card counts as missing.
		MyEditActivity edit = newRecipe("测试菜");
		IntentForResult request = pick(edit, DialogInterface.BUTTON_POSITIVE);
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(140, 100, Bitmap.Config.ARGB_8888));
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, photo);
		assertEquals("没有找到SD卡", ShadowToast.getTextOfLatestToast());
		// Nothing is written, and the image view keeps the logo1 placeholder.
		assertFalse(PICTURE.exists());
		assertEquals(R.drawable.logo1, resourceOf(((ImageView) edit.findViewById(R.id.my_edit_ImgV)).getDrawable()));

		MainActivity main = save(edit);
		// The comment column holds 1, and the recipe page shows logo1 for that.
		assertEquals("1", rows("select comment from content where title = ?", "测试菜"));
		ImageView picture = (ImageView) firstOwnRecipe(main).findViewById(R.id.single_menu_ImgV);
		assertEquals(R.drawable.logo1, resourceOf(picture.getDrawable()));
	}
}
