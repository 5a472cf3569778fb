/*
 * Abstract base for popup windows built around a caller-supplied content view, sized wrap-content
 * unless a width and height are given. Its constructor configures the window and then calls the
 * two subclass hooks, initParms first and initEvent second, which look up child views through
 * findViewById on that content view.
 */
package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow基类
 * 
 */
public abstract class BasePopWindow extends PopupWindow {

	private Context mContext;
	private View mContentView;

	
	/**
	 * @param context 上下文
	 * @param contentView 内容视图
	 */
	public BasePopWindow(Context context, View contentView) {
		this(context, contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
	}
	
	/**
	 * 带参数的
	 * @param context
	 * @param contentView
	 * @param mWidth
	 * @param mHeight
	 */
	public BasePopWindow(Context context, View contentView, int mWidth,
			int mHeight) {
		super(contentView, mWidth, mHeight);
		this.mContext = context;
		mContentView = contentView;
		
		// init runs inside the constructor, so the hooks execute before any subclass constructor
		// body and cannot rely on subclass fields assigned there.
		init();
	}

	/**
	 * 根据布局文件的id查找组件资源
	 * @param id
	 * @return
	 */
	protected View findViewById(int id) {
		return mContentView.findViewById(id);
	}
	
	/**
	 * 初始化参数
	 */
	protected abstract void initParms();

	/**
	 * 初始化事件
	 */
	protected abstract void initEvent();

	/**
	 * 初始化
	 */
	private void init() {
		// 加载内容
		setContentView(mContentView);
		// 背景
		setBackgroundDrawable(new BitmapDrawable());
		// 设置可触摸
		setTouchable(true);
        // 设置点击外部消失
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 如果触摸位置在窗口外面则销毁
                boolean flag=false;
                // Only touches reported outside the window close it and are consumed; every other
                // event returns false and reaches the content normally.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                    flag=true;
                }
                return flag;
            }
        });
	
        // 初始化参数
		initParms();
        // 初始化事件
		initEvent();
	}
}
