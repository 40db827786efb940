package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * 替身：代表 cocos2d-x 引擎的 Cocos2dxActivity。只做游戏依赖的一件事：
 * 创建 GL 视图并把它设为内容视图；不加载原生库，也不渲染。
 */
public class Cocos2dxActivity extends Activity {
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	/**
	 * Unlike cocos2d-x, this loads no native library.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}
}
