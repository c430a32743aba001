/*
 * ViewPager subclass that adds only the code and XML-inflation constructors and changes none of
 * ViewPager's behaviour.
 */
package dalrivan.utils.camera.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片预览用的ViewPager
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
