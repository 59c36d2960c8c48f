/*
 * Shows a live camera preview on a SurfaceView, opening the camera when the surface is created and
 * releasing it when the surface is destroyed. A SeekBar records its progress in value, and that
 * value is applied as the camera zoom only when the user lets go of the bar. The back button and
 * the line_back area both finish the activity.
 */
package net.Renreren.Aide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.IOException;

import net.Renreren.BeautySPA.R;

public class GatherActivity extends Activity {
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private SeekBar mSeekBar;
    private Camera.Parameters parameters;
    /**
     * The starting zoom index, applied in surfaceCreated before the user touches the bar.
     */
    private int value = 3;
    Button back = null;
    LinearLayout lineBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mirror_activity_gather);

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mHolder = mSurfaceView.getHolder();
        // The push-buffers surface type is what older Android versions need for a camera preview.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.back = ((Button) findViewById(R.id.backbutton));
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GatherActivity.this.finish();
            }
        });
        this.lineBack = ((LinearLayout) findViewById(R.id.line_back));
        this.lineBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GatherActivity.this.finish();
            }
        });

        mSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { // 进度条监听
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // 进度条停止滑动(放大)
                        if (mCamera == null) {
                            return;
                        }
                        // The last progress value is applied once, on release, reusing the
                        // parameters read in surfaceCreated, and the preview is then restarted.
                        parameters.setZoom(value);
                        mCamera.setParameters(parameters);
                        mCamera.startPreview();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // 进度条开始滑动
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // 进度条滑动时监听
                        value = progress;
                    }
                });

        mHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            @SuppressLint("NewApi")
            public void surfaceCreated(SurfaceHolder holder) {
                // surfaceview创建
                try {
                    // With two or more cameras, index 1 is opened; with one, index 0; with none,
                    // or if opening throws, mCamera stays null.
                    if (Camera.getNumberOfCameras() > 1) {
                        mCamera = Camera.open(1); // 前置摄像头
                    } else if (Camera.getNumberOfCameras() > 0) {
                        mCamera = Camera.open(0);
                    }
                } catch (Exception e) {
                }
                // No camera, or it is busy: there is nothing to preview.
                if (mCamera == null) {
                    return;
                }

                try {
                    parameters = mCamera.getParameters(); // 获得相机的初始化参数

                    int maxzoom = parameters.getMaxZoom(); // 获得相机的最大放大倍数
                    // Making the bar's maximum the camera's maximum zoom keeps every progress
                    // value a valid zoom index.
                    mSeekBar.setMax(maxzoom);

                    parameters.setZoom(value); // 设置初始缩放
                    mCamera.setParameters(parameters); // 把设置应用到相机

                    // Only IOException from setPreviewDisplay is caught here, and the preview is
                    // still started afterwards.
                    mCamera.setPreviewDisplay(mHolder);
                    // Rotates the preview by 90 degrees so that it displays upright in portrait.
                    GatherActivity.this.mCamera.setDisplayOrientation(90); // 更换了摄像头角度
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCamera.startPreview();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // surfaceview销毁
                if (mCamera == null) {
                    return;
                }
                mCamera.startPreview();
                // Release frees the camera for other apps. mCamera must not be used after this, so it
                // is dropped.
                mCamera.release();
                mCamera = null;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                // surfaceview变化
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
