/*
 * ホスト（Robolectric）の修理。アプリ本体ではない。
 * SDK 35 の Robolectric では ImageReader の nativeImageSetup が、キューに画像が無くても成功を返すので、
 * acquireLatestImage() が終わらない。Surface に描かれた（キューに入った）フレームを数え、
 * 無いときは ACQUIRE_NO_BUFS を返すようにする。それ以外は Robolectric の ShadowNativeImageReader と同じ。
 * robolectric.properties の shadows= で全ての実行に登録する。
 */
package io.github.briromex.komadroid.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.ImageReader;
import android.view.Surface;
import java.lang.ref.WeakReference;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.util.reflector.WithType;

@Implements(value = ImageReader.class, minSdk = 35, callNativeMethodsByDefault = true)
public class ShadowLatestImageReader {

  /** ImageReader#ACQUIRE_NO_BUFS */
  private static final int ACQUIRE_NO_BUFS = 1;

  @RealObject private ImageReader realImageReader;

  /** キューに入っていて、まだ取り出されていないフレームの数 */
  private int queuedImageCount;

  @Implementation
  protected static void __staticInitializer__() {
    // ShadowNativeImageReader と同じく、SDK 35 ではネイティブの初期化をしない
  }

  /** Surface に描かれたフレームが ImageReader に届くよう、Surface に ImageReader を覚えさせる */
  @Implementation
  protected Surface getSurface() {
    Surface surface = reflector(ImageReaderReflector.class, realImageReader).getSurface();
    ReflectionHelpers.callInstanceMethod(
        Shadow.extract(surface),
        "setContainerImageReader",
        ReflectionHelpers.ClassParameter.from(ImageReader.class, realImageReader));
    return surface;
  }

  /** フレームが届いた。数えてから本来の通知をする */
  @Implementation
  protected static void postEventFromNative(Object selfRef) {
    @SuppressWarnings("unchecked")
    ImageReader reader = ((WeakReference<ImageReader>) selfRef).get();
    if (reader != null) {
      ShadowLatestImageReader shadow = Shadow.extract(reader);
      synchronized (shadow) {
        shadow.queuedImageCount++;
      }
    }
    reflector(ImageReaderReflector.class).postEventFromNative(selfRef);
  }

  /** キューにフレームが無ければ ACQUIRE_NO_BUFS を返す。あれば本来の取り出しをする */
  @Implementation
  protected int acquireNextSurfaceImage(@ClassName("android.media.ImageReader$SurfaceImage") Object image) {
    synchronized (this) {
      // A real ImageReader finds an empty queue by asking its buffer queue, but this count only
      // grows when postEventFromNative runs for a live reader, so a frame counts as available only
      // after its event is delivered.
      if (queuedImageCount == 0) {
        return ACQUIRE_NO_BUFS;
      }
      queuedImageCount--;
    }
    return reflector(ImageReaderReflector.class, realImageReader).acquireNextSurfaceImage(image);
  }

  @ForType(ImageReader.class)
  interface ImageReaderReflector {
    @Direct
    Surface getSurface();

    @Direct
    int acquireNextSurfaceImage(@WithType("android.media.ImageReader$SurfaceImage") Object image);

    @Static
    @Direct
    void postEventFromNative(Object selfRef);
  }
}
