/*
 * Tests saving and sharing a picture by index through Fentavik's entry points, with
 * MediaStoreProvider recording each inserted row. Saving must add one image row with a JPEG type,
 * a pic_dm_ title and a non-empty file, then show a confirmation. An unknown index must show no
 * dialog. Sharing must start a chooser around an ACTION_SEND intent that carries the first media
 * row's content uri.
 */
package com.fentavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
	@Before
	public void start() throws Exception {
		Launcher.start();
	}

	@Test
	public void savePictureAddsItsFileToAlbumThenTellsPlayer() throws Exception {
		Fentavik.c2d_savePhotoablum(1);
		Launcher.await(() -> "图片已存入本地相册，可在相册里设置为屏幕背景哦~".equals(Launcher.latestMessage()));
		// 只有 insertImage 的一行，相册信息补在这一行上
		assertEquals(1, Launcher.mediaStore.rows.size());
		ContentValues image = Launcher.mediaStore.rows.get(0);
		assertEquals("image/jpeg", image.getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertTrue(image.getAsString(MediaStore.Images.Media.TITLE).startsWith("pic_dm_"));
		assertTrue(new File(image.getAsString(MediaStore.Images.Media.DATA)).length() > 0);
	}

	@Test
	public void missingPictureShowsNoDialog() throws Exception {
		Fentavik.c2d_savePhotoablum(99);
		// Index 99 still inserts a row. The sleep and one more looper pass give any pending work
		// time to run before the test checks that no second row and no dialog appeared.
		Launcher.await(() -> !Launcher.mediaStore.rows.isEmpty());
		Thread.sleep(200);
		Launcher.await(() -> true);
		assertEquals(1, Launcher.mediaStore.rows.size());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sharePictureStartsChooserWithContentUri() throws Exception {
		Fentavik.c2d_sharepic(2);
		final Intent[] started = new Intent[1];
		Launcher.await(() -> (started[0] = shadowOf(Base.mActivity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
		Intent share = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The provider numbers rows from 1, so the first insert is media/1.
		assertEquals("content://media/external/images/media/1", stream.toString());
	}
}
