/*
 * Fakes camera2 for Robolectric through shadows that share static state. addCameras registers two
 * cameras sized from Host.cameraPicture, and Reader records every reader surface in SURFACES.
 * Session.capture looks up each request target there, has the reader queue a JPEG and post a
 * frame, then posts the capture callbacks to a looper. On acquire, image setup pairs the oldest
 * queued JPEG with the Image, and Still exposes those bytes as its one plane. Under native
 * graphics, non-JPEG readers go to real native code, and Preview gives a TextureView its
 * SurfaceTexture on a laid-out draw.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.impl.PhysicalCaptureResultInfo;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.bytecode.ShadowImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Host part: the device's cameras as camera2 (android.hardware.camera2) reaches them, which the
 * host does not have. CameraManager lists the back and the front camera with their facing, sensor
 * orientation, JPEG and preview sizes; Robolectric's camera opens them and configures their
 * sessions. A capture answers as the camera does (a focus trigger with the focus locked) and a
 * still reaches each ImageReader it targets as the JPEG of what the camera sees (Host.cameraPicture)
 * at the reader's size; a TextureView gets its surface once drawn, as a device's renderer makes it.
 * Under native graphics any other ImageReader (the renderer's, which draws a transition's snapshots)
 * is Robolectric's native one, as a device's readers are all real.
 */
public final class ShadowDeviceCamera2 {

    /** HAL_PIXEL_FORMAT_BLOB: the format the camera's JPEG streams are listed in. */
    private static final int BLOB = 0x21;

    private ShadowDeviceCamera2() {
    }

    /** Lists the back camera ("0") and the front one ("1"), each taking pictures of the size the camera sees. */
    static void addCameras() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        Bitmap seen = Host.cameraPicture();
        int id = 0;
        for (int facing : new int[]{CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT}) {
            CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics characteristics = Shadow.extract(camera);
            characteristics.set(CameraCharacteristics.LENS_FACING, facing);
            characteristics.set(CameraCharacteristics.SENSOR_ORIENTATION, facing == CameraCharacteristics.LENS_FACING_BACK ? 90 : 270);
            // The JPEG stream has the seen picture's full size, and the other sizes are that and
            // half of it by integer division: a 1280x960 picture gives 1280x960 and 640x480, and a
            // width of 1281 halves to 640.
            characteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(BLOB, new Size(seen.getWidth(), seen.getHeight()))
                    .addOutputSize(new Size(seen.getWidth(), seen.getHeight()))
                    .addOutputSize(new Size(seen.getWidth() / 2, seen.getHeight() / 2))
                    .build());
            shadowOf(manager).addCamera(String.valueOf(id++), camera);
        }
    }

    /** A camera's capture session: each capture is answered, its stills delivered to the readers it targets. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {

        /**
         * Shared by all sessions, so sequence ids, which also serve as frame numbers, start at 1
         * and never repeat within a run.
         */
        private static final AtomicInteger SEQUENCE = new AtomicInteger();

        @RealObject
        private CameraCaptureSessionImpl session;

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            int sequence = SEQUENCE.incrementAndGet();
            // Stills are queued on their readers before capture returns and before any callback
            // runs; a target that no Reader registered, such as a preview's surface, receives
            // nothing.
            for (Surface target : request.getTargets()) {
                ImageReader reader = Reader.SURFACES.get(target);
                if (reader != null) {
                    Reader.of(reader).take(reader);
                }
            }
            if (callback != null) {
                CameraDevice device = session.getDevice();
                // The result carries empty metadata, the sequence as both its id and its frame
                // number, and no partial results.
                TotalCaptureResult result = new TotalCaptureResult(device.getId(), new CameraMetadataNative(), request, sequence,
                        sequence, new ArrayList<>(), CameraCaptureSession.SESSION_ID_NONE, new PhysicalCaptureResultInfo[0]);
                // Only a request that starts autofocus gets CONTROL_AF_STATE, written as focused
                // and locked into the result's private metadata field through reflection.
                if (Integer.valueOf(CaptureRequest.CONTROL_AF_TRIGGER_START).equals(request.get(CaptureRequest.CONTROL_AF_TRIGGER))) {
                    ReflectionHelpers.<CameraMetadataNative>getField(result, "mResults")
                            .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
                }
                // The callbacks are posted, not called, so they run when that looper next runs,
                // after capture has returned; with no handler the caller's own looper is used.
                // They fire as started, completed, then sequence completed with the sequence as
                // the last frame.
                new Handler(handler != null ? handler.getLooper() : Looper.myLooper()).post(() -> {
                    callback.onCaptureStarted(session, request, System.nanoTime(), sequence);
                    callback.onCaptureCompleted(session, request, result);
                    callback.onCaptureSequenceCompleted(session, sequence, sequence);
                });
            }
            return sequence;
        }
    }

    /** An ImageReader whose surface a camera fills: each still it receives is an image holding the JPEG. */
    @Implements(value = ImageReader.class, shadowPicker = Reader.Picker.class)
    public static class Reader extends ShadowImageReader {

        /** The readers' surfaces, as a camera's session finds its targets. */
        static final Map<Surface, ImageReader> SURFACES = Collections.synchronizedMap(new WeakHashMap<>());

        @RealObject
        private ImageReader reader;
        /** The JPEGs taken and not yet acquired, oldest first; those acquired, by image. */
        private final Queue<byte[]> taken = new ConcurrentLinkedQueue<>();
        /**
         * An entry lives from image setup to release, keyed by the Image, so Still can find the
         * bytes of each acquired image.
         */
        private final Map<Image, byte[]> acquired = new ConcurrentHashMap<>();

        /**
         * The picker gives every ImageReader a Reader or its subclass NativeReader, so the
         * extracted shadow is always a Reader.
         */
        static Reader of(ImageReader reader) {
            return Shadow.extract(reader);
        }

        /** The camera writes the JPEG of what it sees, at the reader's size, and queues it. */
        void take(ImageReader reader) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createScaledBitmap(Host.cameraPicture(), reader.getWidth(), reader.getHeight(), true).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // The JPEG is queued before the frame is posted, so its bytes are already there when
            // the frame is acquired; the setup's Queue.remove throws NoSuchElementException on an
            // empty queue.
            taken.add(jpeg.toByteArray());
            Surface surface = reader.getSurface();
            // Locking and posting the canvas unchanged gives the reader a frame; its pixels are
            // never read, since the image's plane holds the queued JPEG.
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
        }

        @Implementation
        @Override
        protected Surface nativeGetSurface() {
            Surface surface = super.nativeGetSurface();
            // Recording each surface the reader creates is how Session.capture maps a request's
            // targets back to readers.
            SURFACES.put(surface, reader);
            return surface;
        }

        @Implementation(methodName = "nativeImageSetup")
        @Override
        protected int nativeImageSetupFromU(Image image) {
            int status = super.nativeImageSetupFromU(image);
            if (status == 0) {
                // Only a successful setup, status 0, takes a JPEG, and it takes the oldest, so
                // frames and JPEGs pair in order.
                acquired.put(image, taken.remove());
            }
            return status;
        }

        @Implementation
        @Override
        protected void nativeReleaseImage(Image image) {
            super.nativeReleaseImage(image);
            acquired.remove(image);
        }

        /** The reader for the graphics the host draws with (native: NativeReader). */
        public static final class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                // GraphicsShadowPicker chooses the first class under legacy graphics and the
                // second under native graphics.
                super(Reader.class, NativeReader.class);
            }
        }

        /** An image of the reader: its one plane holds the JPEG's bytes. */
        @Implements(className = "android.media.ImageReader$SurfaceImage", shadowPicker = Still.Picker.class)
        public static class Still extends ShadowImageReader.ShadowSurfaceImage {

            @RealObject
            private Image image;

            @Implementation
            protected @ClassName("android.media.ImageReader$SurfaceImage$SurfacePlane[]") Object nativeCreatePlanes(int planes, int format, long usage) throws ClassNotFoundException {
                // this$0 is the enclosing ImageReader that every inner SurfaceImage holds; its
                // Reader shadow has the bytes acquired for this image.
                Reader reader = of(ReflectionHelpers.getField(image, "this$0"));
                // SurfacePlane is nested in SurfaceImage and cannot be named here, so it is loaded
                // by name through the image's own class loader and built by reflection.
                Class<?> plane = Class.forName(image.getClass().getName() + "$SurfacePlane", false, image.getClass().getClassLoader());
                // The requested plane count, format and usage are ignored: the array always holds
                // one plane, with both int arguments 0 and a buffer wrapping the image's JPEG, so
                // reading the plane gives the whole file.
                Object created = Array.newInstance(plane, 1);
                Array.set(created, 0, ReflectionHelpers.callConstructor(plane,
                        ReflectionHelpers.ClassParameter.from(image.getClass(), image),
                        ReflectionHelpers.ClassParameter.from(int.class, 0),
                        ReflectionHelpers.ClassParameter.from(int.class, 0),
                        ReflectionHelpers.ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(reader.acquired.get(image)))));
                return created;
            }

            /** The image for the graphics the host draws with (native: NativeStill). */
            public static final class Picker extends GraphicsShadowPicker<Object> {
                public Picker() {
                    super(Still.class, NativeStill.class);
                }
            }
        }
    }

    /**
     * An ImageReader under native graphics: a camera's (JPEG) reader is a Reader; any other (the
     * renderer's) is native, its surface valid and its images what was drawn on it.
     */
    @Implements(value = ImageReader.class, shadowPicker = Reader.Picker.class, callNativeMethodsByDefault = true)
    public static class NativeReader extends Reader {

        @RealObject
        private ImageReader reader;

        /** The native runtime initialises the class once it is loaded. */
        @Implementation(minSdk = Build.VERSION_CODES.VANILLA_ICE_CREAM)
        protected static void __staticInitializer__() {
        }

        @Implementation
        @Override
        protected void close() {
            // A JPEG reader closes through Reader's shadow; any other runs ImageReader's own close
            // directly, so the real close runs.
            if (camera(reader)) {
                super.close();
            } else {
                reflector(Platform.class, reader).close();
            }
        }

        @Implementation
        @Override
        protected Surface nativeGetSurface() {
            // Non-JPEG readers take the native path, so their surfaces never enter SURFACES and a
            // capture that targets them delivers no still.
            return camera(reader) ? super.nativeGetSurface() : natively(reader, "nativeGetSurface");
        }

        @Implementation(methodName = "nativeImageSetup")
        @Override
        protected int nativeImageSetupFromU(Image image) {
            return camera(reader) ? super.nativeImageSetupFromU(image) : NativeReader.<Integer>natively(reader, "nativeImageSetup", ReflectionHelpers.ClassParameter.from(Image.class, image));
        }

        @Implementation
        @Override
        protected void nativeReleaseImage(Image image) {
            if (camera(reader)) {
                super.nativeReleaseImage(image);
            } else {
                natively(reader, "nativeReleaseImage", ReflectionHelpers.ClassParameter.from(Image.class, image));
            }
        }

        /** Whether a camera fills the reader: cameras' stills are JPEG. */
        static boolean camera(ImageReader reader) {
            // Only the format decides: a camera-targeted reader of another format goes native too,
            // and every JPEG reader is faked.
            return reader.getImageFormat() == ImageFormat.JPEG;
        }

        /** The object's own native method, as the native runtime has it. */
        static <T> T natively(Object self, String method, ReflectionHelpers.ClassParameter<?>... parameters) {
            // directNativeMethodName gives the name under which Robolectric's instrumented class
            // keeps the original native method, so the call reaches the real native code and not
            // the shadow.
            return ReflectionHelpers.callInstanceMethod(self, new ShadowImpl().directNativeMethodName(self.getClass().getName(), method), parameters);
        }

        @ForType(ImageReader.class)
        interface Platform {
            @Direct
            void close();
        }
    }

    /** An image of a NativeReader: a camera's still as Still gives it, any other native. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", shadowPicker = Reader.Still.Picker.class, callNativeMethodsByDefault = true)
    public static class NativeStill extends Reader.Still {

        @RealObject
        private Image image;

        @Implementation
        @Override
        protected @ClassName("android.media.ImageReader$SurfaceImage$SurfacePlane[]") Object nativeCreatePlanes(int planes, int format, long usage) throws ClassNotFoundException {
            // The enclosing reader's format decides: images of a JPEG reader get the single JPEG
            // plane, and any other gets the planes the native code creates.
            return NativeReader.camera(ReflectionHelpers.getField(image, "this$0")) ? super.nativeCreatePlanes(planes, format, usage)
                    : NativeReader.natively(image, "nativeCreatePlanes", ReflectionHelpers.ClassParameter.from(int.class, planes),
                    ReflectionHelpers.ClassParameter.from(int.class, format), ReflectionHelpers.ClassParameter.from(long.class, usage));
        }
    }

    /** A TextureView: the renderer makes its surface as it first draws it laid out, and tells its listener. */
    @Implements(TextureView.class)
    public static class Preview extends ShadowTextureView {

        @RealObject
        private TextureView view;

        @Implementation
        protected void draw(Canvas canvas) {
            // The view's own draw runs first through the direct reflector, which bypasses this
            // shadow so the call does not recurse.
            reflector(Platform.class, view).draw(canvas);
            // Creation waits until the view is attached and laid out with a nonzero size, and is
            // retried on each later draw until then; a 1080x1920 view gets a 1080x1920 buffer, and
            // its listener is told the same size.
            if (view.getSurfaceTexture() == null && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
                // The false argument creates the SurfaceTexture outside single-buffer mode.
                SurfaceTexture surface = new SurfaceTexture(false);
                surface.setDefaultBufferSize(view.getWidth(), view.getHeight());
                reflector(Platform.class, view).setSurface(surface);
                if (view.getSurfaceTextureListener() != null) {
                    view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
                }
            }
        }

        @ForType(TextureView.class)
        interface Platform {
            @Direct
            void draw(Canvas canvas);

            @Accessor("mSurface")
            void setSurface(SurfaceTexture surface);
        }
    }
}
