package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 替身：代表 cocos2d-x 引擎的 GL 视图。没有渲染器；queueEvent 把事件按顺序
 * 放到视图自己的一个线程上执行，如同 GL 线程。
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView instance;
	private final ExecutorService glThread = Executors.newSingleThreadExecutor();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	/**
	 * Unlike GLSurfaceView, events run on an executor thread, not a render thread.
	 */
	@Override
	public void queueEvent(Runnable r) {
		glThread.execute(r);
	}
}
