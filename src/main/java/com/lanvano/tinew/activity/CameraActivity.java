/*
 * Runs a full-screen camera screen whose preview lives on a SurfaceView, with
 * CameraSurfaceCallback registered on its holder and the accelerometer triggering autofocus
 * whenever the device moves. onResume opens the camera and registers the sensor listener, and
 * onPause releases and unregisters them, so the two must stay paired. Helper callback classes
 * reach the activity through the static helpers findOptimalSize and clearPictureDirectory and the
 * package-visible fields camera, cameraParams and focusing. A result with request code 0 carries a
 * Uri whose file path is forwarded to CropImage, and this screen then closes.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.view.SurfaceViewGrid;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class CameraActivity extends BaseActivity implements
		Camera.AutoFocusCallback, SensorEventListener {

	private SurfaceView surfaceView;
	View progressContainer;
	View progressFocus;

	/**
	 * Static, so openFlashlight and closeFlashlight update whichever view the latest
	 * createContentView found. Its tag holds "open" or "close" to mirror the flash state.
	 */
	private static ImageView flashlightView;

	private TextView descriptionView;

	private SurfaceViewGrid gridView;

	private ImageButton takePictureButton;
	private ImageButton closeButton;
	private ImageButton choiceButton;

	Camera camera;
	Sensor lightSensor;
	SensorManager sensorManager;
	Camera.Parameters cameraParams;
	/**
	 * onSensorChanged skips movement handling while this is true, and onResume clears it.
	 */
	boolean focusing;

	List previewSizes;
	Camera.Size selectedSize;

	/**
	 * These hold the last accelerometer reading per axis and start at 0. The first event with any
	 * axis beyond 1.5 triggers a focus, and gravity alone puts about 9.8 on one axis.
	 */
	float lastX = 0;
	float lastY = 0;
	float lastZ = 0;

	// 供回调类调用：检查最佳预览尺寸
	static Camera.Size findOptimalSize(CameraActivity activity, List sizes, int w, int h) {
		return activity.getOptimalSize(sizes, w, h);
	}

	// 检查最佳预览尺寸
	private Camera.Size getOptimalSize(List sizes, int w, int h) {
		// The search runs in two passes. The first considers only sizes whose width/height ratio
		// is within 0.1 of w/h and keeps the one whose height is nearest h. If none qualifies, the
		// second pass takes the nearest height regardless of ratio. Example: a 1280x720 target
		// (1.78) with 640x480 (1.33) and 1920x1080 (1.78) picks 1920x1080, even though 480 is
		// closer to 720 than 1080 is.
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		for (Iterator<Camera.Size> iterator = sizes.iterator(); iterator
				.hasNext();) {
			Camera.Size size = iterator.next();
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > 0.1D)
				continue;
			// The comparison is strict, so when two sizes are equally near, the earlier one in the
			// list stays.
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// This fallback runs only when no size matched the ratio, so the distance is restarted and
		// ratio is ignored.
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Iterator<Camera.Size> iterator = sizes.iterator(); iterator
					.hasNext();) {
				Camera.Size size = iterator.next();
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	public void rotateView(int fromDegrees, int toDegrees, int duration,
			long startTime, View v) {
		// The view rotates about its own centre, and startTime delays the start in milliseconds.
		// fillAfter keeps the final angle once the animation ends, so a duration of 0 makes the
		// view jump straight to toDegrees and stay there.
		RotateAnimation rotation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotation.setDuration(duration);
		rotation.setFillAfter(true);
		rotation.setStartOffset(startTime);
		rotation.setInterpolator(new AnticipateOvershootInterpolator());
		v.startAnimation(rotation);
	}

	// 方法描述：打开闪光灯
	public void openFlashlight(Camera camera) {
		if (cameraParams == null) {
			return;
		}

		// Returns early when cameraParams is unset, when the device lists no flash modes, or when
		// torch is already on. Otherwise it switches to torch only if torch is listed, applies the
		// parameters to the given camera and updates the icon and tag.
		List<String> modes = cameraParams.getSupportedFlashModes();
		if (modes == null || Parameters.FLASH_MODE_TORCH.equals(cameraParams
				.getFlashMode())) {
			return;
		}
		// Check if camera flash exists
		if (modes.contains(Parameters.FLASH_MODE_TORCH)) {
			// Turn on the flash
			cameraParams.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(cameraParams);
			flashlightView.setImageResource(R.drawable.flashlight_open);
			flashlightView.setTag("open");
		}
	}

	// 方法描述：关闭闪光灯
	public void closeFlashlight(Camera camera) {
		if (cameraParams == null) {
			return;
		}

		List<String> modes = cameraParams.getSupportedFlashModes();
		String flashMode = cameraParams.getFlashMode();
		// Check if camera flash exists
		if (modes == null || Parameters.FLASH_MODE_OFF.equals(flashMode)) {
			return;
		}

		// Mirror of openFlashlight: off is applied only when listed as supported. The icon and tag
		// change only after setParameters returns without throwing.
		if (modes.contains(Parameters.FLASH_MODE_OFF)) {
			// Turn off the flash
			cameraParams.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParams);
			flashlightView.setImageResource(R.drawable.flashlight);
			flashlightView.setTag("close");
		}
	}

	/**
	 * Both callbacks are built during field initialisation with this activity, so they exist
	 * before createContentView runs.
	 */
	Camera.ShutterCallback shutterCallback = new CameraShutterCallback(this);

	// 照片回调
	Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);

	// 供回调类调用：清空照片目录
	static void clearPictureDirectory(File storeDirectory) {
		deleteOldPictures(storeDirectory);
	}

	// 删除目录下的所有照片
	private static void deleteOldPictures(File storeDirectory) {
		try {
			if (storeDirectory != null) {
				if (storeDirectory.exists() && storeDirectory.isDirectory()) {

					File[] pictureFiles = storeDirectory.listFiles(); // 列出所有文件

					// 遍历所有文件
					for (File pictureFile : pictureFiles) {
						// The result of each delete is ignored. Only direct children are touched,
						// and any exception is logged and ends the remaining deletions.
						pictureFile.delete();
					}
				}
			}
		} catch (Exception e) {
			Log.e("MainActivity", "Error delete old picture files", e);
		}
	}

	@Override
	protected View createContentView() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View view = ContextUtils.inflateView(R.layout.activity_camera);
		descriptionView = (TextView) view.findViewById(R.id.tv_desc);
		gridView = (SurfaceViewGrid) view.findViewById(R.id.sfv_Grid);
		surfaceView = (SurfaceView) view.findViewById(R.id.camera_surfaceView);
		progressContainer = view.findViewById(R.id.camera_progressContainer);
		progressFocus = view.findViewById(R.id.camera_progressFocus);
		flashlightView = (ImageView) view.findViewById(R.id.btn_flashlight);
		takePictureButton = (ImageButton) view.findViewById(R.id.Button_take_picture);
		closeButton = (ImageButton) view.findViewById(R.id.Button_close);
		choiceButton = (ImageButton) view.findViewById(R.id.Button_choice);

		flashlightView.setOnClickListener(new CameraClickListener(this));
		choiceButton.setOnClickListener(new CameraChoiceListener(this));

		// Controls are set to -90 degrees with zero duration so that initViews can animate them
		// back to 0.
		rotateView(0, -90, 0, 0, descriptionView);
		rotateView(0, -90, 0, 0, flashlightView);
		rotateView(0, -90, 0, 0, takePictureButton);
		rotateView(0, -90, 0, 0, closeButton);
		rotateView(0, -90, 0, 0, choiceButton);

		return view;
	}

	@Override
	protected void initViews() {
		// 传感器
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The sensor obtained is the accelerometer, whose readings onSensorChanged uses to detect
		// movement.
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// 按钮事件注册
		takePictureButton
				.setOnClickListener(new CameraCaptureListener(this));
		closeButton.setOnClickListener(new CameraCloseListener(this));
		surfaceView.setOnClickListener(new CameraFocusListener(this));

		SurfaceHolder holder = surfaceView.getHolder();
		// SURFACE_TYPE_PUSH_BUFFERS is the setting older platform versions need for a camera
		// preview surface; newer versions set it automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(new CameraSurfaceCallback(this));

		// 界面动画处理
		rotateView(-90, 0, 500, 500, descriptionView);
		rotateView(-90, 0, 500, 500, flashlightView);
		rotateView(-90, 0, 500, 500, takePictureButton);
		rotateView(-90, 0, 500, 500, closeButton);
		rotateView(-90, 0, 500, 500, choiceButton);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && data != null) {
			// 跳转至裁剪界面
			String selectImage = getPathFromUri(data.getData());
			Intent intent = new Intent(CameraActivity.this, CropImage.class);
			intent.putExtra("Camera.filename", selectImage);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// The spinner is hidden whether or not focusing succeeded.
		progressFocus.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Nulling camera after release makes a repeated pause do nothing.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		sensorManager.unregisterListener(this, lightSensor); // 释放监听权
	}

	@Override
	public void onResume() {
		super.onResume();

		// Camera.open(int) exists only from Gingerbread on, and id 0 is the first camera. Older
		// devices fall back to the no-argument default camera.
		if (Build.VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD) {
			camera = Camera.open(0);
		} else {
			camera = Camera.open();
		}

		sensorManager.registerListener(this, lightSensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		// Both progress views start hidden and focusing starts false each time the screen returns.
		progressContainer.setVisibility(View.INVISIBLE);
		progressFocus.setVisibility(View.INVISIBLE);
		focusing = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 对焦处理
		if (!focusing) {
			// A focus starts when any axis moves more than 1.5 from the stored reading, e.g. x
			// going from 0.2 to 1.9. The stored values update on every event while not focusing,
			// so slow drift under 1.5 per event never triggers.
			if (Math.abs(event.values[0] - lastX) > 1.5
					|| Math.abs(event.values[1] - lastY) > 1.5
					|| Math.abs(event.values[2] - lastZ) > 1.5) {
				progressFocus.setVisibility(View.VISIBLE);
				try {
					camera.autoFocus(this);
				} catch (RuntimeException ex) {
					// The focusing code throws on certain devices: hide the spinner
					progressFocus.setVisibility(View.INVISIBLE);
				}
			}
			lastX = event.values[0];
			lastY = event.values[1];
			lastZ = event.values[2];
		}
	}
}
