package net.quabeno.bigcare;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

/**
 * Robolectric's image decoder lacks sdk 35's nCreate(FileDescriptor, long, boolean, Source), which
 * ImageView.setImageURI reaches for a file: it decodes the file as a stream instead. Native graphics (StartApp) keep
 * Robolectric's native decoder.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, shadowPicker = ShadowFileImageDecoder.Picker.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source src) throws IOException {
		return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, src);
	}

	public static final class Picker extends GraphicsShadowPicker<Object> {
		public Picker() {
			super(ShadowFileImageDecoder.class, ShadowNativeImageDecoder.class);
		}
	}
}
